/*
 * Runs the SDK once, end to end, against a local GameServer under Robolectric, and prints each
 * outcome instead of asserting it. The steps are a QQ login, a 600-fen purchase of gem60, and then
 * an exit request. All steps share one TencentSDK and one server, and each command gets its own
 * Host as its listener. The server is stopped only after the exit check.
 */
package com.brivelor.ysdk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.hifun.sdk.framework.SDKManager;
import com.hifun.sdk.framework.bean.SDKLoginBean;
import com.hifun.sdk.framework.bean.SDKPayBean;
import com.hifun.sdk.framework.bean.request.LoginResponse;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start: the host's part under Robolectric. Run it with: mvn -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        GameServer server = new GameServer();
        // "false" leaves netPay off, so the pay step takes the single-player path.
        TencentSDK sdk = Host.start(server, "false");

        Host login = new Host();
        sdk.createCallCommand(new SDKLoginBean(server.url("login"), login)).exeSDKFun();
        // The login chooser is posted to the main looper, so the looper must be idled before the
        // QQ button exists to click.
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_qq).performClick();
        if (login.await().equals("success")) {
            LoginResponse response = (LoginResponse) login.data;
            System.out.println("LOGIN success: account " + response.getUserName() + ", isNewUser " + response.isNewUser);
        } else {
            System.out.println("LOGIN " + login.result + " " + login.data);
        }

        Host pay = new Host();
        sdk.createCallCommand(new SDKPayBean("gem60", "60 gems", 600, "order-1", pay)).exeSDKFun();
        System.out.println("PAY " + pay.await() + " " + pay.data);

        SDKManager.getInstance().exitGame();
        shadowOf(getMainLooper()).idle();
        System.out.println("EXIT: confirm dialog showing: " + ShadowAlertDialog.getLatestAlertDialog().isShowing());
        server.stop();
    }
}
