/*
 * Stand-in for SigMob's WindAds, the one shared SDK object: startWithOptions answers true when
 * the options carry an app id, and logs; the stand-in ads do not depend on it.
 */
package com.sigmob.windad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

public class WindAds {

    private static final String TAG = "SigMobStandIn";

    private static final WindAds instance = new WindAds();

    private boolean debugEnable;

    private WindAds() {
    }

    public static WindAds sharedAds() {
        return instance;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public boolean startWithOptions(Activity activity, WindAdOptions options) {
        boolean started = options != null && !TextUtils.isEmpty(options.getAppId());
        if (debugEnable || !started) {
            Log.i(TAG, "startWithOptions appId=" + (options != null ? options.getAppId() : null)
                    + " appKey set=" + (options != null && !TextUtils.isEmpty(options.getAppKey())) + " started=" + started);
        }
        return started;
    }
}
