// Stand-in for Tencent MTA's crash reporter: keeps one per process and logs its settings under "MTASDK".
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

/**
 * Keeps one lazily created instance whatever the context, and each setter only logs its flag.
 */
public class StatCrashReporter {
    private static final String TAG = "MTASDK";
    private static StatCrashReporter instance;

    public static synchronized StatCrashReporter getStatCrashReporter(Context context) {
        if (instance == null) {
            instance = new StatCrashReporter();
        }
        return instance;
    }

    public void setEnableInstantReporting(boolean enable) {
        Log.i(TAG, "setEnableInstantReporting " + enable);
    }

    public void setJavaCrashHandlerStatus(boolean enable) {
        Log.i(TAG, "setJavaCrashHandlerStatus " + enable);
    }

    public void setJniNativeCrashStatus(boolean enable) {
        Log.i(TAG, "setJniNativeCrashStatus " + enable);
    }
}
