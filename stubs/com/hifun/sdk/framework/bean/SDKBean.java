// Stands in for the game's SDK framework (com.hifun.*): a command and the game's listener for its outcome.
package com.hifun.sdk.framework.bean;

import com.hifun.sdk.framework.SDKComnd;

public abstract class SDKBean {
    /** result is "success", "failed" or "cancel"; data is the success data or the error code. */
    public interface Listener {
        void onResult(String result, Object data);
    }

    private final SDKComnd comndType;
    protected final Listener listener;

    protected SDKBean(SDKComnd comndType, Listener listener) {
        this.comndType = comndType;
        this.listener = listener;
    }

    public SDKComnd getComndType() {
        return comndType;
    }

    public void onFailed(int code) {
        listener.onResult("failed", code);
    }

    public void onCancel(int code) {
        listener.onResult("cancel", code);
    }
}
