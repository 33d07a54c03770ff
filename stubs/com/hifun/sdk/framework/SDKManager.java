// Stands in for the game's SDK framework (com.hifun.*): holds the game's activity and its exit request.
package com.hifun.sdk.framework;

import android.app.Activity;

public class SDKManager {
    private static final SDKManager instance = new SDKManager();
    private Activity mainActivity;
    private ExitGameListener exitGameListener;

    public interface ExitGameListener {
        void onExitGame();
    }

    public static SDKManager getInstance() {
        return instance;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    public void setExitGameListener(ExitGameListener listener) {
        exitGameListener = listener;
    }

    /** The game asks to exit: the SDK's listener decides, else the game ends at once. */
    public void exitGame() {
        if (exitGameListener != null) {
            exitGameListener.onExitGame();
        } else {
            callExitGame();
        }
    }

    public static void callExitGame() {
        instance.mainActivity.finish();
    }
}
