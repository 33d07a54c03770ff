/*
 * Shared by Example and TencentSDKTest. start() builds the same SDK setup each time, and each Host
 * listens to one command, keeping its result and data for await() to poll.
 */
package com.brivelor.ysdk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.hifun.sdk.framework.SDKManager;
import com.hifun.sdk.framework.bean.SDKBean;

import gameserver.GameServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Does the framework's part for the tests and the example, and hears the outcome of one command. */
class Host implements SDKBean.Listener {
    String result;
    Object data;

    public void onResult(String result, Object data) {
        this.result = result;
        this.data = data;
    }

    /** The game's activity, then TencentSDK with launch arguments [QQ app id, WeChat app id, netPay] and the server's URLs. */
    static TencentSDK start(GameServer server, String netPay) {
        SDKManager.getInstance().setMainActivity(Robolectric.buildActivity(Activity.class).setup().get());
        Map<String, String> urls = new HashMap<String, String>();
        // Only these three names get URLs; a login takes its URL from its SDKLoginBean instead.
        for (String name : new String[]{"payAddOrder_zg", "payAddOrder_yxb", "payNotifyUrl"}) {
            urls.put(name, server.url(name));
        }
        TencentSDK sdk = new TencentSDK();
        sdk.setConfig(Arrays.asList("1101234567", "wx1234567890abcdef", netPay), urls);
        sdk.initSDK();
        return sdk;
    }

    /** Runs the main looper until the game hears the outcome; while it waits, the clock moves on to its next delayed task. */
    String await() throws InterruptedException {
        ShadowLooper looper = shadowOf(getMainLooper());
        // The loop is capped at 1000 rounds, so a command that never answers makes await return
        // null after at least ten seconds.
        for (int i = 0; result == null && i < 1000; i++) {
            looper.idle();
            // A positive next-task time means a delayed task is queued, and jumping the clock to
            // it lets timed retries finish at once. Otherwise the 10 ms sleep gives a background
            // HTTP thread of UtilTools time to post its answer.
            if (result == null && looper.getNextScheduledTaskTime().toMillis() > 0) {
                looper.runToNextTask();
            } else {
                Thread.sleep(10);
            }
        }
        return result;
    }
}
