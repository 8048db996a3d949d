/*
 * Collects device and app facts in the constructor and keeps them in fields, while the Build-based
 * getters read system values on each call. Carrier, MAC and version reads catch their failures and
 * leave "". The device id prefers ANDROID_ID and otherwise uses a random id persisted under PREFS,
 * so it stays the same across launches of the same install.
 */
package com.alritra.alonesdk.internal.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Facts about the device and the app, read once when the SDK is injected. Every getter returns a
 * String, "" when the fact could not be read.
 */
public class DeviceConfig {

    static final String PREFS = "alone_sdk_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private final String deviceId;
    private final String androidId;
    private final String carrier;
    private final String mac;
    private String versionName = "";
    private String versionCode = "";

    public DeviceConfig(Context ctx) {
        androidId = nullToEmpty(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
        // ANDROID_ID is passed through nullToEmpty first, so a null or empty value from the system
        // both fall back to the stored random id.
        deviceId = TextUtils.isEmpty(androidId) ? storedDeviceId(ctx) : androidId;
        carrier = readCarrier(ctx);
        mac = readMac();
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = nullToEmpty(info.versionName);
            // versionCode is the int field as decimal text. A failed package lookup leaves both
            // version fields at "".
            versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            // left ""
        }
    }

    /**
     * Without an ANDROID_ID, a random id is made once and kept in the app's preferences.
     */
    private static String storedDeviceId(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            // A UUID's 36 characters minus its four dashes leave 32 hex digits.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply() writes to disk asynchronously. The id is returned at once, and later reads
            // in this process see it through the in-memory preferences.
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    private static String readCarrier(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager, a null operator name and any exception while reading all
            // give "".
            return tm == null ? "" : nullToEmpty(tm.getNetworkOperatorName());
        } catch (Exception e) {
            return "";
        }
    }

    private static String readMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is read, and the first match ends the search
                // whether or not it has an address.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] addr = ni.getHardwareAddress();
                // A wlan0 without a readable hardware address gives "" rather than trying other
                // interfaces.
                if (addr == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : addr) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02X prints a negative byte as its unsigned value, so each byte becomes two
                    // upper-case hex digits and six bytes give a 17-character string such as
                    // 0A:1B:2C:3D:4E:5F.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // left ""
        }
        return "";
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPhoneMaker() {
        return nullToEmpty(Build.MANUFACTURER);
    }

    public String getDeviceName() {
        return nullToEmpty(Build.MODEL);
    }

    /**
     * The network operator's name (sent as the phone carrier).
     */
    public String getCarrier() {
        return carrier;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getMac() {
        return mac;
    }

    public String getBuildName() {
        return nullToEmpty(Build.DISPLAY);
    }

    public String getHardwareName() {
        return nullToEmpty(Build.HARDWARE);
    }

    public String getOsVersion() {
        return nullToEmpty(Build.VERSION.RELEASE);
    }

    public String getOsName() {
        return "Android";
    }

    public String getApiLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }
}
