package com.alritra.alonesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

/**
 * Hands the game's activity to the SDK. onCreate must run after the AloneConfig values are set and
 * before any API call that needs a context (login storage, BI logging).
 */
public class ActInjector {

    ActInjector() {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Context ctx = activity.getApplicationContext();
        Configs.init(ctx);
        Util.init(ctx);
        LogManager.get().init();
        SDKLog.i("AloneSdk injected, server: " + AloneSdk.getConfigs().getServer());
    }
}
