/*
 * Adapts the YSDK library to the game's SDK framework. The framework asks it which commands it
 * supports and gets back Pay or Login command objects built around this instance. initSDK restores
 * saved payment and user values from the default SharedPreferences, reads wx_appid and the net-pay
 * flag from the argument list, starts YSDK with anti-addiction handling, and installs an exit
 * confirmation dialog. The pay_* fields are shared state: saveCheckPayInfo and saveUserInfo write
 * each value both to memory and to preferences, and the getters expose them. Activity lifecycle
 * events go to the base class first and then to YSDK.
 */
package com.brivelor.ysdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.hifun.logan.LoganManager;
import com.hifun.sdk.Loger;
import com.hifun.sdk.framework.SDKComnd;
import com.hifun.sdk.framework.SDKManager;
import com.hifun.sdk.framework.SDKSup;
import com.hifun.sdk.framework.bean.SDKBean;
import com.hifun.sdk.framework.bean.SDKLoginBean;
import com.hifun.sdk.framework.bean.SDKPayBean;
import com.hifun.sdk.framework.callCommand.CallSDKCommandBase;
import com.hifun.sdk.tools.UtilTools;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserRelationRet;

/**
 * Implements BuglyListener so YSDK crash reporting can ask for extra data; agreeYsxyInitSdk
 * registers this instance as that listener.
 */
public class TencentSDK extends SDKSup implements BuglyListener {
    public static final String SDK_NAME = "ysdk";
    /**
     * Requested at runtime in agreeYsxyInitSdk, just before YSDK is initialised.
     */
    private static String[] permission = new String[]{
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.READ_PHONE_STATE"
    };
    /**
     * Static, so one value is shared by every instance and read through the static isSandbox
     * accessor.
     */
    private static boolean isSandbox = false;
    public static boolean isShowLoginView = false;
    public static UserRelationRet relationRet;
    /**
     * Set only in initSDK, from argument entry 2.
     */
    private boolean IS_NET_PAY = false;
    private String wx_appid = "";
    private int platform = 0;
    /**
     * Each of these fields holds "" until loadCheckPayInfo or one of the save methods fills it,
     * using a preference key identical to the field name.
     */
    private String checkPayUrl = "";
    private String pay_logintype = "";
    private String pay_accessToken = "";
    private String pay_payToken = "";
    private String pay_openid = "";
    private String pay_pf = "";
    private String pay_pfkey = "";
    private String pay_amt = "";
    private String pay_orderno = "";

    public TencentSDK() {
    }

    protected String getDefaultName() {
        return SDK_NAME;
    }

    /**
     * Only these two command types get an object from createCallCommand.
     */
    protected SDKComnd[] defaultCanCommand() {
        return new SDKComnd[]{SDKComnd.PAY, SDKComnd.LOGIN};
    }

    /**
     * Any other command type yields null. The casts throw ClassCastException if a PAY or LOGIN
     * bean is not of the matching bean subclass.
     */
    public CallSDKCommandBase createCallCommand(SDKBean sdkBean) {
        SDKComnd type = sdkBean.getComndType();
        switch (type) {
            case PAY:
                return new Pay(this, (SDKPayBean) sdkBean);
            case LOGIN:
                return new Login(this, (SDKLoginBean) sdkBean);
        }
        return null;
    }

    /**
     * Supplies no extra crash data: an empty array, and a null message below.
     */
    public byte[] OnCrashExtDataNotify() {
        return new byte[0];
    }

    public String OnCrashExtMessageNotify() {
        return null;
    }

    public int getPlatform() {
        return this.platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public static boolean isSandbox() {
        return isSandbox;
    }

    public static void setSandbox(boolean sandbox) {
        isSandbox = sandbox;
    }

    public String getWx_appid() {
        return this.wx_appid;
    }

    public void setWx_appid(String wx_appid) {
        this.wx_appid = wx_appid;
    }

    public String getPay_accessToken() {
        return this.pay_accessToken;
    }

    public String getPay_payToken() {
        return this.pay_payToken;
    }

    public String getPay_openid() {
        return this.pay_openid;
    }

    public boolean getIS_NET_PAY() {
        return this.IS_NET_PAY;
    }

    public String getPay_pf() {
        return this.pay_pf;
    }

    public String getPay_pfkey() {
        return this.pay_pfkey;
    }

    public String getPay_amt() {
        return this.pay_amt;
    }

    public String getPay_logintype() {
        return this.pay_logintype;
    }

    public String getPay_orderno() {
        return this.pay_orderno;
    }

    public boolean initSDK() {
        super.initSDK();
        // Runs first so the getters return values persisted by an earlier session, even before any
        // new login or payment.
        loadCheckPayInfo();
        // The argument list must hold at least three entries, since indexes 1 and 2 are read here.
        this.wx_appid = this.m_argPar.get(1);


        // Only the exact string "true" turns net pay on; "True", "1" or an empty value leave it
        // off.
        if (this.m_argPar.get(2).equals("true")) {
            this.IS_NET_PAY = true;
        } else {
            this.IS_NET_PAY = false;
        }
        // The permission request and YSDK startup happen here, before the main activity name and
        // exit listener are set.
        agreeYsxyInitSdk();

        // The class name is built from the app package; for package "a.b" YSDK is given
        // "a.b.AppActivity".
        YSDKApi.setMainActivity(UtilTools.getPackageName() + ".AppActivity");

        // Replaces the framework's exit handling so leaving the game first asks the player to
        // confirm.
        SDKManager.getInstance().setExitGameListener(new SDKManager.ExitGameListener() {
            public void onExitGame() {
                // The dialog is built on the UI thread because onExitGame may be called from
                // another thread.
                SDKManager.getInstance().getMainActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
                        builder.setTitle("\u4f60\u786e\u5b9a\u8981\u79bb\u5f00\u5417\uff1f");
                        // Only the positive button passes the exit on to SDKManager.callExitGame;
                        // the negative button just closes the dialog.
                        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SDKManager.callExitGame();
                            }
                        });
                        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });

            }
        });
        return true;
    }


    /**
     * Permissions are requested first, then YSDK is initialised, tied to the main activity and
     * given its launch intent, so login data carried by the intent is handled at startup.
     */
    public void agreeYsxyInitSdk(){
        UtilTools.requestDynamicPermission(SDKManager.getInstance().getMainActivity(), permission);
        YSDKApi.init(true);
        YSDKApi.onCreate(this.getMainActivity());
        YSDKApi.handleIntent(this.getMainActivity().getIntent());
        YSDKApi.setBuglyListener(this);
        // The login and play-time handlers share the same logic: each acts only when ret is 0,
        // reports to YSDK that the notice was executed, logs the type, then branches on it.
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
                                          public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
                                              Loger.e("onLoginLimitNotify___" + antiAddictRet.toString());
                                              if (antiAddictRet.ret == 0) {
                                                  // Reports execution with the current wall-clock time
                                                  // in milliseconds.
                                                  YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                                                  LoganManager.logan("sdkName:" + TencentSDK.this.getDefaultName() + "___type:（1：弹窗提醒；2：强制下线；3：打开网页）防沉迷登录提示类型：" + antiAddictRet.type, 1);
                                                  // Type 1 shows a notice the player can dismiss and
                                                  // keep playing.
                                                  if (antiAddictRet.type == 1) {
                                                      TencentSDK.this.showDialog(antiAddictRet.title, antiAddictRet.content, false);
                                                  } else if (antiAddictRet.type == 2) {
                                                      // Type 2 logs the player out first, then shows a
                                                      // dialog whose button ends the process.
                                                      YSDKApi.logout();
                                                      TencentSDK.this.showDialog(antiAddictRet.title, antiAddictRet.content, true);
                                                  } else if (antiAddictRet.type == 3) {
                                                      // Type 3 opens the given url in a web view, titled
                                                      // with the notice title.
                                                      UtilTools.openWebView(antiAddictRet.url, antiAddictRet.title);
                                                  }
                                              }

                                          }

                                          // Same handling as onLoginLimitNotify, triggered by
                                          // play-time limits rather than login limits.
                                          public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
                                              Loger.e("onTimeLimitNotify___" + antiAddictRet.toString());
                                              if (antiAddictRet.ret == 0) {
                                                  YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                                                  LoganManager.logan("sdkName:" + TencentSDK.this.getDefaultName() + "___type:（1：弹窗提醒；2：强制下线；3：打开网页）防沉迷时长提示类型：" + antiAddictRet.type, 1);
                                                  if (antiAddictRet.type == 1) {
                                                      TencentSDK.this.showDialog(antiAddictRet.title, antiAddictRet.content, false);
                                                  } else if (antiAddictRet.type == 2) {
                                                      YSDKApi.logout();
                                                      TencentSDK.this.showDialog(antiAddictRet.title, antiAddictRet.content, true);
                                                  } else if (antiAddictRet.type == 3) {
                                                      UtilTools.openWebView(antiAddictRet.url, antiAddictRet.title);
                                                  }
                                              }

                                          }
                                      }
        );
        // The close of the anti-addiction registration window is received but takes no action.
        YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {
            public void onWindowClose() {
            }
        });
    }


    /**
     * With isExit true, pressing the button calls System.exit(0), which ends the whole process
     * rather than just the activity.
     */
    public void showDialog(String title, String msg, final boolean isExit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        // Not cancelable, so back or an outside tap cannot dismiss it; the button is the only way
        // out.
        builder.setCancelable(false);
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isExit) {
                    System.exit(0);
                }

            }
        });
        builder.create().show();
    }

    /**
     * Missing keys fall back to "", so on a first run every field stays empty.
     */
    public void loadCheckPayInfo() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getMainActivity());
        this.checkPayUrl = sharedPreferences.getString("checkPayUrl", "");
        this.pay_logintype = sharedPreferences.getString("pay_logintype", "");
        this.pay_payToken = sharedPreferences.getString("pay_payToken", "");
        this.pay_accessToken = sharedPreferences.getString("pay_accessToken", "");
        this.pay_openid = sharedPreferences.getString("pay_openid", "");
        this.pay_pf = sharedPreferences.getString("pay_pf", "");
        this.pay_pfkey = sharedPreferences.getString("pay_pfkey", "");
        this.pay_amt = sharedPreferences.getString("pay_amt", "");
        this.pay_orderno = sharedPreferences.getString("pay_orderno", "");
    }

    /**
     * Stores the order-check values. logintype is kept as text, so 2 is saved as "2", matching how
     * loadCheckPayInfo reads it back as a string.
     */
    public void saveCheckPayInfo(String url, int logintype, String amt, String orderno) {
        this.checkPayUrl = url;
        this.pay_logintype = logintype + "";
        this.pay_amt = amt;
        this.pay_orderno = orderno;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getMainActivity()).edit();
        editor.putString("checkPayUrl", url);
        editor.putString("pay_logintype", logintype + "");
        editor.putString("pay_amt", amt);
        editor.putString("pay_orderno", orderno);
        // commit writes synchronously before returning; apply then queues the same editor's
        // changes again.
        editor.commit();
        editor.apply();
    }

    /**
     * Stores the values a payment needs under the same keys loadCheckPayInfo reads, so they
     * survive a restart.
     */
    void saveUserInfo(String payToken, String accessToken, String openid, String pf, String pfkey) {
        this.pay_payToken = payToken;
        this.pay_accessToken = accessToken;
        this.pay_openid = openid;
        this.pay_pf = pf;
        this.pay_pfkey = pfkey;
        Loger.e("this.pay_openid___" + openid);
        Loger.e("this.pay_pf___" + pf);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getMainActivity()).edit();
        editor.putString("pay_payToken", payToken);
        editor.putString("pay_accessToken", accessToken);
        editor.putString("pay_openid", openid);
        editor.putString("pay_pf", pf);
        editor.putString("pay_pfkey", pfkey);
        editor.commit();
        editor.apply();
    }

    /**
     * Each lifecycle hook calls the base class before forwarding to YSDK.
     */
    public void activityOnResume() {
        super.activityOnResume();
        YSDKApi.onResume(this.getMainActivity());
    }

    public void activityOnStop() {
        super.activityOnStop();
        YSDKApi.onStop(this.getMainActivity());
    }

    public void activityOnPause() {
        super.activityOnPause();
        YSDKApi.onPause(this.getMainActivity());
    }

    /**
     * Start is handled only by the base class and is not forwarded to YSDK.
     */
    public void activityOnStart() {
        super.activityOnStart();
    }

    public void activityOnDestroy() {
        super.activityOnDestroy();
        // Anti-addiction is told the game has ended before YSDK is torn down for the activity.
        YSDKApi.setAntiAddictGameEnd();
        YSDKApi.onDestroy(this.getMainActivity());
    }

    public void activityOnCreate() {
        super.activityOnCreate();
        YSDKApi.onCreate(this.getMainActivity());
    }

    public void activityOnRestart() {
        super.activityOnRestart();
        YSDKApi.onRestart(this.getMainActivity());
    }

    /**
     * New intents are passed to YSDK just as the launch intent is in agreeYsxyInitSdk.
     */
    public void activityOnNewIntent(Intent intent) {
        super.activityOnNewIntent(intent);
        YSDKApi.handleIntent(intent);
    }

    /**
     * Activity results are forwarded unchanged so YSDK can finish flows it started in other
     * activities.
     */
    public void activityOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.activityOnActivityResult(requestCode, resultCode, data);
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }
}
