// Stands in for Tencent YSDK, the QQ and WeChat sign-in and billing service: a payment's result; payState 0 paid, 1 cancelled, 2 failed.
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int payState;
    public int flag;

    public String toString() {
        return "PayRet ret=" + ret + " payState=" + payState + " flag=" + flag;
    }
}
