// Stand-in for the UMeng game analytics agent: logs each report under "UMengSDK".
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Each call only writes a line under "UMengSDK" and sends nothing; init keeps no state, and level
 * or page start and end calls are never matched.
 */
public class UMGameAgent {
    private static final String TAG = "UMengSDK";

    public static void init(Context context) {
        Log.i(TAG, "UMGameAgent.init " + context.getPackageName());
    }

    public static void setPlayerLevel(int level) {
        Log.i(TAG, "setPlayerLevel " + level);
    }

    public static void startLevel(String level) {
        Log.i(TAG, "startLevel " + level);
    }

    public static void finishLevel(String level) {
        Log.i(TAG, "finishLevel " + level);
    }

    public static void failLevel(String level) {
        Log.i(TAG, "failLevel " + level);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i(TAG, "onEventObject " + eventId + " " + map);
    }

    public static void onPageStart(String page) {
        Log.i(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "onPageEnd " + page);
    }

    public static void bonus(int coin, int trigger) {
        Log.i(TAG, "bonus " + coin + " " + trigger);
    }
}
