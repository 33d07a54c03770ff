// Stands in for Tencent YSDK, the QQ and WeChat sign-in and billing service: one user's profile.
package com.tencent.ysdk.module.user;

public class PersonInfo {
}
