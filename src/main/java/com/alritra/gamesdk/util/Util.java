/*
 * Static device and permission helpers. init keeps the application context, which
 * checkPushPermission needs. The network, locale and time-zone helpers read the system state each
 * time they are called. checkPermission both checks and, for an Activity, asks for the permissions
 * that are missing.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.javascript.NotificationsUtils;

public final class Util {

    private static volatile Context appContext;

    private Util() {
    }

    public static void init(Context context) {
        // Storing the application context rather than the given one keeps an Activity out of this
        // static field.
        appContext = context.getApplicationContext();
    }

    /**
     * "wifi", "mobile", "other" or "none".
     */
    public static String getNetworkType4BiLog(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager or no active network both end up as "none" on the next
            // line.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Only Wi-Fi and mobile are named; any other connected type, such as Ethernet, is
            // reported as "other".
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return "other";
        } catch (Exception e) {
            // Any failure, such as a SecurityException from the system service, is logged and
            // reported as "none" instead of being thrown.
            SDKLog.e(e.getMessage(), e);
            return "none";
        }
    }

    public static String getCountry() {
        // Can be "" when the default locale has no country.
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Whether the app may post notifications; false before init.
     */
    public static boolean checkPushPermission() {
        Context ctx = appContext;
        // Returns false until init has run, without asking NotificationsUtils.
        return ctx != null && NotificationsUtils.isNotificationEnabled(ctx);
    }

    /**
     * True when every permission is granted. Otherwise the missing ones are requested (when the
     * context is an Activity), remind is logged, and false is returned.
     */
    public static boolean checkPermission(Context context, String[] permissions, String remind) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Each permission is checked on its own, so the list gets exactly the ones not yet
            // granted; an empty array returns true.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        SDKLog.i("missing permissions " + missing + ": " + remind);
        // A non-Activity context gets nothing requested but still returns false. Request code 0 is
        // used for every request.
        if (context instanceof Activity) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), 0);
        }
        return false;
    }
}
