package com.alritra.gamesdk.util;

import android.util.Log;

/**
 * The account SDK's log. Info lines follow AloneConfig.setLogEnable; errors are always written.
 */
public final class SDKLog {

    private static final String TAG = "AloneSDK";
    private static volatile boolean enable = true;

    private SDKLog() {
    }

    public static void setEnable(boolean enable) {
        SDKLog.enable = enable;
    }

    public static void i(String msg) {
        if (enable) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
