// Stands in for Tencent YSDK, the QQ and WeChat sign-in and billing service.
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
