/*
 * Checks TencentSDK against the stubbed YSDK and framework, with a fresh GameServer for each test
 * serving the login and pay URLs. Each test starts the SDK through Host.start and drives commands
 * through the login and pay helpers. It then reads outcomes from the Host listeners and from the
 * toasts and dialogs that Robolectric records. YSDKApi and SDKManager keep static state, so order
 * matters: setUp clears TencentSDK.relationRet, and a state given to setNextPayState applies to
 * whichever payment comes next.
 */
package com.brivelor.ysdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.hifun.sdk.framework.SDKComnd;
import com.hifun.sdk.framework.SDKManager;
import com.hifun.sdk.framework.bean.SDKLoginBean;
import com.hifun.sdk.framework.bean.SDKPayBean;
import com.hifun.sdk.framework.bean.request.LoginResponse;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

import gameserver.GameServer;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TencentSDKTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        // relationRet is static, so it is cleared before each test; loginErrorsReachTheGame
        // asserts that it stays null after a failed login.
        TencentSDK.relationRet = null;
        server = new GameServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Issues a login and idles so that the chooser dialog shows. Button 0 clicks nothing, for
     * logins expected to go on or fail without the chooser.
     */
    private Host login(TencentSDK sdk, String url, int button) {
        Host game = new Host();
        sdk.createCallCommand(new SDKLoginBean(url, game)).exeSDKFun();
        idle();
        if (button != 0) {
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
        }
        return game;
    }

    /**
     * Pays 600 for gem60 as order-1 without waiting; each caller decides whether to await the
     * outcome or check a toast instead.
     */
    private Host pay(TencentSDK sdk) {
        Host game = new Host();
        sdk.createCallCommand(new SDKPayBean("gem60", "60 gems", 600, "order-1", game)).exeSDKFun();
        return game;
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static AlertDialog awaitDialog(String title) throws InterruptedException {
        // Polls up to 500 times, idling and then sleeping 10 ms each round, so a dialog raised
        // after a background HTTP answer has time to appear. After about five seconds the test
        // fails.
        for (int i = 0; i < 500; i++) {
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a missing title into "null", so a dialog without a title never
            // matches.
            if (dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()))) {
                return dialog;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog " + title);
    }

    @Test
    public void startRequestsPermissionsAndTurnsNetPayOnOnlyForTrue() {
        // Both permissions are expected in a single request, in this order.
        TencentSDK sdk = Host.start(server, "true");
        assertTrue(sdk.getIS_NET_PAY());
        assertArrayEquals(new String[]{"android.permission.ACCESS_WIFI_STATE", "android.permission.READ_PHONE_STATE"},
                shadowOf(sdk.getMainActivity()).getLastRequestedPermission().requestedPermissions);
        // Only the exact lowercase "true" turns netPay on; "TRUE" leaves it off.
        assertFalse(Host.start(server, "TRUE").getIS_NET_PAY());
    }

    @Test
    public void commandsArePayAndLogin() {
        TencentSDK sdk = Host.start(server, "false");
        // assertArrayEquals also checks the order, PAY before LOGIN.
        assertArrayEquals(new SDKComnd[]{SDKComnd.PAY, SDKComnd.LOGIN}, sdk.defaultCanCommand());
        assertTrue(sdk.createCallCommand(new SDKPayBean("gem60", "60 gems", 600, "order-1", new Host())) instanceof Pay);
        assertTrue(sdk.createCallCommand(new SDKLoginBean("", new Host())) instanceof Login);
    }

    @Test
    public void qqLoginGivesTheServersAccountAndALaterLoginIsAutomatic() throws Exception {
        TencentSDK sdk = Host.start(server, "false");
        // The first login needs the player to pick QQ in the chooser.
        Host first = login(sdk, server.url("login"), R.id.btn_qq);
        assertEquals("success", first.await());
        LoginResponse account = (LoginResponse) first.data;
        // The server's account name is expected to be ysdk_ followed by the pay openid that the
        // SDK kept from YSDK's login.
        assertEquals("ysdk_" + sdk.getPay_openid(), account.getUserName());
        assertFalse(account.getUserPw().isEmpty());
        assertTrue(account.isNewUser);

        // Button 0 is passed because the second login is expected to go ahead without the chooser;
        // the latest dialog must then have no QQ button.
        Host second = login(sdk, server.url("login"), 0);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_qq));
        assertEquals("success", second.await());
        assertEquals(account.getUserName(), ((LoginResponse) second.data).getUserName());
        // The same account comes back, now no longer marked as new.
        assertFalse(((LoginResponse) second.data).isNewUser);
    }

    @Test
    public void loginErrorsReachTheGame() throws Exception {
        TencentSDK sdk = Host.start(server, "false");
        // Closing the chooser gives cancel.
        assertEquals("cancel", login(sdk, server.url("login"), R.id.btn_close).await());

        // With an empty login URL, picking QQ leads to the toast about the missing server request
        // address. This login's outcome is never awaited.
        login(sdk, "", R.id.btn_qq);
        idle();
        assertEquals("未配置服务器请求地址！", ShadowToast.getTextOfLatestToast());

        // Empty saved tokens make the next login fail without the chooser and show the
        // empty-account toast, leaving no YSDK user and no relation answer behind.
        sdk.saveUserInfo("", "", "", "", "");
        assertEquals("failed", login(sdk, server.url("login"), 0).await());
        assertEquals("账号信息为空", ShadowToast.getTextOfLatestToast());
        assertNull(YSDKApi.user);
        assertNull(TencentSDK.relationRet);

        // Here the command is driven by hand: after exeSDKFun, a login answer is fed straight into
        // OnLoginNotify instead of coming from YSDKApi.login.
        Host game = new Host();
        Login command = (Login) sdk.createCallCommand(new SDKLoginBean(server.url("login"), game));
        command.exeSDKFun();
        UserLoginRet unverified = new UserLoginRet();
        // A flag of 3101 is expected to fail the login and toast the request to complete real-name
        // verification.
        unverified.flag = 3101;
        command.OnLoginNotify(unverified);
        idle();
        assertEquals("failed", game.result);
        assertEquals("您的账号没有进行实名认证，请完成实名认证后重试", ShadowToast.getTextOfLatestToast());

        Host noPersons = new Host();
        command = (Login) sdk.createCallCommand(new SDKLoginBean(server.url("login"), noPersons));
        command.exeSDKFun();
        // A relation answer with no persons fails the login at once, with no idle needed before
        // the check.
        command.OnRelationNotify(new UserRelationRet());
        assertEquals("failed", noPersons.result);
    }

    @Test
    public void singlePlayerPayFollowsThePayState() throws Exception {
        TencentSDK sdk = Host.start(server, "false");
        // With no saved tokens, the first payment fails and an alert says the login state has
        // expired.
        assertEquals("failed", pay(sdk).await());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("登陆状态已过期"));

        // With tokens saved, the stub's default state 2 still fails. Only a 0 set just before the
        // payment succeeds, and the stub then returns to 2.
        sdk.saveUserInfo("pay-token", "access-token", "openid", "pf", "pfkey");
        assertEquals("failed", pay(sdk).await());
        YSDKApi.setNextPayState(0);
        assertEquals("success", pay(sdk).await());

        // Replacing the config with one that has no URLs makes even single-player pay toast the
        // missing server address.
        sdk.setConfig(Arrays.asList("1101234567", "wx1234567890abcdef", "false"), new HashMap<String, String>());
        pay(sdk);
        idle();
        assertEquals("未配置服务器请求地址！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void netPayVerifiesACoveringBalanceAndRechargesAShortOne() throws Exception {
        TencentSDK sdk = Host.start(server, "true");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(sdk.getMainActivity());
        sdk.saveUserInfo("pay-token", "access-token", "openid", "pf", "pfkey");
        // This credit is expected to cover the first payment, so it succeeds and the pending order
        // number is cleared to an empty string.
        server.credit("openid", 6);
        assertEquals("success", pay(sdk).await());
        assertEquals("", preferences.getString("pay_orderno", null));

        // The second payment is expected to find the balance short and go to a recharge. The stub
        // answers the recharge unpaid, so the payment fails and the pending order is cleared
        // again.
        assertEquals("failed", pay(sdk).await());
        assertEquals("", preferences.getString("pay_orderno", null));
    }

    @Test
    public void netPayVerifyIsRetriedEvery20SecondsTenTimes() throws Exception {
        TencentSDK sdk = Host.start(server, "true");
        sdk.saveUserInfo("pay-token", "access-token", "openid", "pf", "pfkey");
        // The YSDK payment succeeds, but no credit is given to openid, so verification is not
        // expected to pass.
        YSDKApi.setNextPayState(0);
        long start = SystemClock.uptimeMillis();
        assertEquals("failed", pay(sdk).await());
        // The assertion needs between 200000 and 219999 ms of simulated uptime, which is ten
        // 20-second waits. Host.await jumps the clock to each delayed retry, so this costs no real
        // time.
        assertEquals(10, (SystemClock.uptimeMillis() - start) / 20000);
    }

    @Test
    public void netPayVerifyOffersARetryWhenTheNetworkFails() throws Exception {
        TencentSDK sdk = Host.start(server, "true");
        // A server that is started and stopped at once leaves a notify URL with nothing behind it,
        // so the verify post fails to connect and UtilTools reports failed(-1).
        GameServer offline = new GameServer();
        HashMap<String, String> urls = new HashMap<String, String>();
        urls.put("payAddOrder_yxb", server.url("payAddOrder_yxb"));
        urls.put("payNotifyUrl", offline.url("payNotifyUrl"));
        offline.stop();
        sdk.setConfig(Arrays.asList("1101234567", "wx1234567890abcdef", "true"), urls);
        sdk.saveUserInfo("pay-token", "access-token", "openid", "pf", "pfkey");
        server.credit("openid", 6);
        pay(sdk);
        // The positive button is expected to retry; since the server is still down, the same
        // dialog comes back.
        awaitDialog("订单查询失败").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitDialog("订单查询失败");
    }

    @Test
    public void exitAsksFirstAndOnlyOkEndsTheGame() {
        Activity activity = Host.start(server, "false").getMainActivity();
        // TencentSDK is expected to register an exit listener, so exitGame asks instead of
        // finishing, and the negative button keeps the activity alive.
        SDKManager.getInstance().exitGame();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        SDKManager.getInstance().exitGame();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void antiAddictionNoticesAreReportedAndShown() {
        Activity activity = Host.start(server, "false").getMainActivity();
        AntiAddictRet notice = new AntiAddictRet();
        // A ret of 1 on a login-limit notice shows nothing; a ret of 0 below is reported to YSDK
        // and shown.
        notice.ret = 1;
        notice.type = 1;
        YSDKApi.antiAddictListener.onLoginLimitNotify(notice);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        notice.ret = 0;
        YSDKApi.antiAddictListener.onTimeLimitNotify(notice);
        assertSame(notice, YSDKApi.reported);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        // Type 2 is expected to clear the YSDK user and show an exit dialog that cannot be
        // cancelled.
        YSDKApi.user = new UserLoginRet();
        notice.type = 2;
        YSDKApi.antiAddictListener.onLoginLimitNotify(notice);
        assertNull(YSDKApi.user);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertFalse(shadowOf(exit).isCancelable());

        // Type 3 is expected to load the notice's url in a WebView shown inside an alert dialog.
        notice.type = 3;
        notice.url = "https://example.com/limit";
        YSDKApi.antiAddictListener.onLoginLimitNotify(notice);
        WebView page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(notice.url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void savedTokensAndPendingOrderComeBackInANewInstance() {
        // SharedPreferences belong to the app, so a second start, with a new activity, reads back
        // what the first saved. Logintype 1 comes back as the string "1".
        TencentSDK first = Host.start(server, "true");
        first.saveUserInfo("pay-token", "access-token", "openid", "pf", "pfkey");
        first.saveCheckPayInfo("notify-url", 1, "600", "order-1");
        TencentSDK second = Host.start(server, "true");
        assertEquals("pay-token", second.getPay_payToken());
        assertEquals("access-token", second.getPay_accessToken());
        assertEquals("openid", second.getPay_openid());
        assertEquals("pfkey", second.getPay_pfkey());
        assertEquals("1", second.getPay_logintype());
        assertEquals("600", second.getPay_amt());
        assertEquals("order-1", second.getPay_orderno());
    }

    @Test
    public void lifecycleReachesYsdkAndDestroyEndsTheAntiAddictionSession() {
        TencentSDK sdk = Host.start(server, "false");
        // Each lifecycle call is expected to reach YSDKApi, whose stub records the last one.
        // Destroy also ends the anti-addiction session started just before it.
        sdk.activityOnResume();
        assertEquals("onResume", YSDKApi.lifecycle);
        sdk.activityOnPause();
        assertEquals("onPause", YSDKApi.lifecycle);
        YSDKApi.setAntiAddictGameStart();
        sdk.activityOnDestroy();
        assertEquals("onDestroy", YSDKApi.lifecycle);
        assertFalse(YSDKApi.antiAddictPlaying);
    }

    @Test
    public void crashReportsCarryNoExtraDataOrMessage() {
        TencentSDK sdk = Host.start(server, "false");
        // TencentSDK registers itself as YSDK's crash listener and adds no extra data (an empty
        // array) and no message (null).
        assertSame(sdk, YSDKApi.buglyListener);
        assertEquals(0, YSDKApi.buglyListener.OnCrashExtDataNotify().length);
        assertNull(YSDKApi.buglyListener.OnCrashExtMessageNotify());
    }
}
