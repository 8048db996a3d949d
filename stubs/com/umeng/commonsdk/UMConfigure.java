// Stand-in for the UMeng common SDK's UMConfigure: logs the init it is given under "UMengSDK".
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMengSDK";

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "UMConfigure.init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType + " pushSecret=" + pushSecret);
    }
}
