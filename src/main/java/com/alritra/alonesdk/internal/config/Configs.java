package com.alritra.alonesdk.internal.config;

import android.content.Context;

import com.alritra.alonesdk.AloneConfig;
import com.alritra.alonesdk.AloneSdk;

/**
 * The SDK's context and settings, set by the activity injector.
 */
public final class Configs {

    private static volatile Context ctx;
    private static volatile DeviceConfig device;
    private static final StringConfig STRINGS = new StringConfig();

    private Configs() {
    }

    public static void init(Context context) {
        ctx = context;
        device = new DeviceConfig(context);
    }

    public static Context ctx() {
        return ctx;
    }

    /**
     * The values the game set on AloneSdk.getConfigs().
     */
    public static AloneConfig pkg() {
        return AloneSdk.getConfigs();
    }

    public static StringConfig string() {
        return STRINGS;
    }

    public static DeviceConfig device() {
        return device;
    }
}
