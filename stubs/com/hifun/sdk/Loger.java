// Stands in for the game's SDK framework (com.hifun.*): its log, written to the Android log.
package com.hifun.sdk;

import android.util.Log;

public class Loger {
    private static final String TAG = "hifun";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
