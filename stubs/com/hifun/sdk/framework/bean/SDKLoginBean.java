// Stands in for the game's SDK framework (com.hifun.*): the LOGIN command.
package com.hifun.sdk.framework.bean;

import com.hifun.sdk.framework.SDKComnd;
import com.hifun.sdk.framework.bean.request.LoginResponse;

public class SDKLoginBean extends SDKBean {
    private final String loginUrlPath;

    public SDKLoginBean(String loginUrlPath, Listener listener) {
        super(SDKComnd.LOGIN, listener);
        this.loginUrlPath = loginUrlPath;
    }

    public String getLoginUrlPath() {
        return loginUrlPath;
    }

    public void onSuccess(LoginResponse response) {
        listener.onResult("success", response);
    }
}
