// Stands in for Tencent YSDK, the QQ and WeChat sign-in and billing service: what a crash report carries beside the crash.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    byte[] OnCrashExtDataNotify();

    String OnCrashExtMessageNotify();
}
