/*
 * Reports whether this app may post notifications, using reflection in two ways.
 * isNotificationEnabled asks AppOpsManager.checkOpNoThrow about the OP_POST_NOTIFICATION operation
 * for the app's uid and package. isEnableV26 calls areNotificationsEnabledForPackage on the object
 * returned by NotificationManager's getService. On failure, the first answers false and the second
 * answers true.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationsUtils {

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();

        String pkg = context.getApplicationContext().getPackageName();

        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the object passed to get is ignored and the constant's int
            // value is read.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; any other mode returns false.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressWarnings({"JavaReflectionMemberAccess", "unchecked"})
    public static boolean isEnableV26 (Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // getService is looked up with getDeclaredMethod and opened with setAccessible,
            // because it is not reachable through the public API.
            Method sService = notificationManager.getClass().getDeclaredMethod("getService");
            sService.setAccessible(true);

            Object iNotificationManager = sService.invoke(notificationManager);

            Method method = iNotificationManager.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
            method.setAccessible(true);

            return (boolean) method.invoke(iNotificationManager, pkg, uid);
        } catch (Exception e) {
            // Any reflection failure is reported as enabled, the opposite of
            // isNotificationEnabled's fallback.
            return true;
        }
    }
}
