// Stands in for Tencent YSDK, the QQ and WeChat sign-in and billing service: an anti-addiction notice; type 1 reminder, 2 forced logout, 3 web page.
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public int type;
    public String title = "";
    public String content = "";
    public String url = "";
}
