// Stands in for the game's SDK framework (com.hifun.*): the base of a channel SDK.
package com.hifun.sdk.framework;

import android.app.Activity;
import android.content.Intent;

import com.hifun.sdk.framework.bean.SDKBean;
import com.hifun.sdk.framework.callCommand.CallSDKCommandBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SDKSup {
    /** Launch arguments: the app id first, then what the channel SDK reads. */
    protected List<String> m_argPar = new ArrayList<String>();
    private Map<String, String> confUrls = new HashMap<String, String>();

    /** The host hands the SDK its launch arguments and configured URLs before initSDK(). */
    public void setConfig(List<String> argPar, Map<String, String> urls) {
        m_argPar = argPar;
        confUrls = urls;
    }

    public String searchConfUrl(String name) {
        return confUrls.get(name);
    }

    public String getAppid() {
        return m_argPar.get(0);
    }

    public Activity getMainActivity() {
        return SDKManager.getInstance().getMainActivity();
    }

    public boolean initSDK() {
        return true;
    }

    protected abstract String getDefaultName();

    protected abstract SDKComnd[] defaultCanCommand();

    public abstract CallSDKCommandBase createCallCommand(SDKBean sdkBean);

    public void activityOnCreate() {
    }

    public void activityOnStart() {
    }

    public void activityOnResume() {
    }

    public void activityOnPause() {
    }

    public void activityOnStop() {
    }

    public void activityOnRestart() {
    }

    public void activityOnDestroy() {
    }

    public void activityOnNewIntent(Intent intent) {
    }

    public void activityOnActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
