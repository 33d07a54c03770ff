// Stands in for Tencent YSDK, the QQ and WeChat sign-in and billing service: signs a made-up user in,
// answers every payment unpaid, and keeps what a test looks at. Answers come on the UI thread.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.UUID;

public class YSDKApi {
    public static UserLoginRet user;
    public static String lifecycle;
    public static boolean antiAddictPlaying;
    public static AntiAddictRet reported;
    public static AntiAddictListener antiAddictListener;
    public static BuglyListener buglyListener;
    private static UserListener userListener;
    private static int nextPayState = 2;

    /** Only a test's own call sets the next payment's state: 0 paid, 1 cancelled. */
    public static void setNextPayState(int payState) {
        nextPayState = payState;
    }

    /**
     * This stub's init does nothing, while YSDK's init sets the SDK up.
     */
    public static void init(boolean autoLogin) {
    }

    public static void setMainActivity(String activityName) {
    }

    public static void onCreate(Activity activity) {
        lifecycle = "onCreate";
    }

    public static void onResume(Activity activity) {
        lifecycle = "onResume";
    }

    public static void onPause(Activity activity) {
        lifecycle = "onPause";
    }

    public static void onStop(Activity activity) {
        lifecycle = "onStop";
    }

    public static void onRestart(Activity activity) {
        lifecycle = "onRestart";
    }

    public static void onDestroy(Activity activity) {
        lifecycle = "onDestroy";
    }

    public static void handleIntent(Intent intent) {
        lifecycle = "handleIntent";
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycle = "onActivityResult";
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        reported = ret;
    }

    public static void setAntiAddictGameStart() {
        antiAddictPlaying = true;
    }

    public static void setAntiAddictGameEnd() {
        antiAddictPlaying = false;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /** Signs a new user in; on WX the pay token is the access token, on QQ the two differ. */
    public static void login(ePlatform platform) {
        // The user is made up here at once, with random ids and tokens. YSDK itself hands sign-in
        // to the QQ or WeChat client and reports back after the player approves.
        final UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val;
        ret.open_id = UUID.randomUUID().toString().replace("-", "");
        ret.pf = "ysdk_" + platform.name();
        ret.pf_key = UUID.randomUUID().toString();
        ret.accessToken = UUID.randomUUID().toString();
        ret.payToken = platform == ePlatform.WX ? ret.accessToken : UUID.randomUUID().toString();
        user = ret;
        answer(new Runnable() {
            public void run() {
                userListener.OnLoginNotify(ret);
            }
        });
    }

    public static void logout() {
        user = null;
    }

    /** Answers with the signed-in user as the one person, or with none. */
    public static void queryUserInfo(ePlatform platform) {
        final UserRelationRet ret = new UserRelationRet();
        ret.platform = platform.val;
        if (user != null) {
            ret.persons.add(new PersonInfo());
        }
        answer(new Runnable() {
            public void run() {
                userListener.OnRelationNotify(ret);
            }
        });
    }

    public static void buyGoods(String zoneId, String url, byte[] icon, String ext, PayListener listener) {
        pay(listener);
    }

    public static void recharge(String zoneId, String amount, boolean canChange, byte[] icon, String ext, PayListener listener) {
        pay(listener);
    }

    /**
     * buyGoods and recharge both come here and never show a payment page, unlike YSDK, which opens
     * its payment screen for the player.
     */
    private static void pay(final PayListener listener) {
        final PayRet ret = new PayRet();
        ret.payState = nextPayState;
        nextPayState = 2;
        answer(new Runnable() {
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
