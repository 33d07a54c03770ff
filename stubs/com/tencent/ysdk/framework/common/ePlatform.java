// Stands in for Tencent YSDK, the QQ and WeChat sign-in and billing service: the platforms, by the value that a login carries.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ(1), WX(2);

    public final int val;

    ePlatform(int val) {
        this.val = val;
    }
}
