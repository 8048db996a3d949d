/*
 * Stand-in for Mintegral's SDK object: builds the configuration map from app id and app signature
 * and logs it at init; the stand-in ads do not depend on it.
 */
package com.mintegral.msdk;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {

    private static final String TAG = "MintegralStandIn";

    public Map<String, String> getMTGConfigurationMap(String appId, String appSign) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appSign", appSign);
        return map;
    }

    public void init(Map<String, String> configuration, Application application) {
        Log.i(TAG, "init " + configuration);
    }
}
