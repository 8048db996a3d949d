package com.ads.tuyooads.utils;

import android.util.Log;

/**
 * Log of the ad SDK, under one tag.
 */
public class SDKLog {

    private static final String TAG = "AdSdk";

    private SDKLog() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
