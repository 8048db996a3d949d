// Stand-in for Tencent MTA's StatService: logs each report under "MTASDK".
package com.tencent.stat;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Properties;

/**
 * Each report only writes a line under "MTASDK" and sends nothing; setContext and
 * registerActivityLifecycleCallbacks keep no state, and begin and end calls are neither paired nor
 * timed.
 */
public class StatService {
    private static final String TAG = "MTASDK";

    public static void setContext(Context context) {
        Log.i(TAG, "setContext " + context.getPackageName());
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
        Log.i(TAG, "registerActivityLifecycleCallbacks " + application.getClass().getName());
    }

    public static void reportMultiAccount(Context context, StatMultiAccount account) {
        Log.i(TAG, "reportMultiAccount " + account);
    }

    public static void reportError(Context context, String error) {
        Log.i(TAG, "reportError " + error);
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.i(TAG, "trackCustomKVEvent " + eventId + " " + properties);
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
        Log.i(TAG, "trackCustomBeginKVEvent " + eventId + " " + properties);
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
        Log.i(TAG, "trackCustomEndKVEvent " + eventId + " " + properties);
    }

    public static void trackBeginPage(Context context, String page) {
        Log.i(TAG, "trackBeginPage " + page);
    }

    public static void trackEndPage(Context context, String page) {
        Log.i(TAG, "trackEndPage " + page);
    }

    public static void reportCustomProperty(Context context, JSONObject properties) {
        Log.i(TAG, "reportCustomProperty " + properties);
    }
}
