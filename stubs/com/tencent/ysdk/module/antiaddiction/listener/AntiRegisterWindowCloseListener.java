// Stands in for Tencent YSDK, the QQ and WeChat sign-in and billing service.
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
