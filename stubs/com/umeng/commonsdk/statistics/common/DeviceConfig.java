// Stand-in for the UMeng common SDK's DeviceConfig: device facts read from Android itself.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

public class DeviceConfig {
    private static final String TAG = "UMengSDK";

    /**
     * The device's ANDROID_ID, or "" when the system has none.
     */
    public static String getDeviceIdForGeneral(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i(TAG, "getDeviceIdForGeneral " + id);
        return id == null ? "" : id;
    }

    /**
     * The Wi-Fi MAC address the WifiManager reports, or "" when there is none.
     */
    public static String getMac(Context context) {
        String mac = null;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                mac = info.getMacAddress();
            }
        }
        Log.i(TAG, "getMac " + mac);
        return mac == null ? "" : mac;
    }
}
