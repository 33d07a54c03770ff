// Stands in for the game's SDK framework (com.hifun.*): one command run by a channel SDK.
package com.hifun.sdk.framework.callCommand;

import com.hifun.sdk.framework.SDKSup;
import com.hifun.sdk.framework.bean.SDKBean;

public abstract class CallSDKCommandBase<S extends SDKSup, B extends SDKBean> {
    private final S sdk;
    protected B reqBean;

    public CallSDKCommandBase(S sdk, B bean) {
        this.sdk = sdk;
        this.reqBean = bean;
    }

    public S getSdk() {
        return sdk;
    }

    public abstract boolean exeSDKFun();
}
