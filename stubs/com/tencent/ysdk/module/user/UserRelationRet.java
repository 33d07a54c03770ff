// Stands in for Tencent YSDK, the QQ and WeChat sign-in and billing service: the signed-in user's details.
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
    public int flag;
    public String msg = "";
    public int platform;
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
