// Stands in for the game's SDK framework (com.hifun.*): its event log, written to the Android log.
package com.hifun.logan;

import android.util.Log;

public class LoganManager {
    public static void logan(String msg, int type) {
        Log.i("logan", type + " " + msg);
    }
}
