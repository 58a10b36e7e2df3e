/*
 * Application subclass whose only change is redirecting Bugly's report URL once the base start has
 * run.
 */
package com.torbevan.intelligentparkingxg;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

/** The application under Robolectric: Bugly reports to this machine, not to its server. */
public class LoopbackApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.setServerUrl("http://127.0.0.1:9/");
    }
}
