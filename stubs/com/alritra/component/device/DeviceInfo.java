/*
 * Stand-in for the maker's component library device facts, read from Android's own APIs. Every
 * getter answers "" when a fact cannot be read (no context yet, missing permission, any error).
 * getLocalUUID is generated once and kept in SharedPreferences; getGoogleId is "" because there is
 * no advertising-id service here.
 */
package com.alritra.component.device;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceInfo {

    private static final String PREFS = "component_device_info";
    private static final String KEY_UUID = "local_uuid";

    private static final DeviceInfo instance = new DeviceInfo();

    private static volatile Context appContext;

    private String localUUID;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    public String getOsVersion() {
        return text(Build.VERSION.RELEASE);
    }

    public String getDeviceName() {
        return text(Build.MODEL);
    }

    public String getDisplayWidth() {
        try {
            return String.valueOf(appContext.getResources().getDisplayMetrics().widthPixels);
        } catch (Exception e) {
            return "";
        }
    }

    public String getDisplayHeight() {
        try {
            return String.valueOf(appContext.getResources().getDisplayMetrics().heightPixels);
        } catch (Exception e) {
            return "";
        }
    }

    public String getDeviceCpuCores() {
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    public String getIMEI() {
        try {
            Context context = appContext;
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return text(telephonyManager.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public synchronized String getLocalUUID() {
        try {
            if (localUUID == null) {
                SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String uuid = prefs.getString(KEY_UUID, null);
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    prefs.edit().putString(KEY_UUID, uuid).apply();
                }
                localUUID = uuid;
            }
            return localUUID;
        } catch (Exception e) {
            return "";
        }
    }

    public String getGoogleId() {
        return "";
    }

    public String getDeviceId() {
        try {
            return text(Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    private static String text(String value) {
        return value != null ? value : "";
    }
}
