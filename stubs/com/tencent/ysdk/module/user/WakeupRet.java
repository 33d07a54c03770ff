// Stands in for Tencent YSDK, the QQ and WeChat sign-in and billing service: a wake-up by the QQ or WeChat app.
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public String msg = "";
    public int platform;
}
