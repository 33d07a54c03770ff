// Stands in for the game's SDK framework (com.hifun.*): toasts on the game's activity.
package com.hifun.sdk.custom.toast;

import android.app.Activity;
import android.widget.Toast;

import com.hifun.sdk.framework.SDKManager;

public class ToastUtil {
    public static void showToast(final String msg) {
        final Activity activity = SDKManager.getInstance().getMainActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showAnimErrorToast(String msg) {
        showToast(msg);
    }
}
