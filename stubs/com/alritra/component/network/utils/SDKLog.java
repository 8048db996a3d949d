/*
 * Stand-in for the maker's component library logger: android.util.Log, silent until debug(true).
 */
package com.alritra.component.network.utils;

import android.util.Log;

public class SDKLog {

    private static final String TAG = "ComponentNetwork";

    private static volatile boolean debug = false;

    public static void debug(boolean enable) {
        debug = enable;
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }
}
