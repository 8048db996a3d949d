// Stand-in for Tencent MTA's StatConfig: logs the setting under "MTASDK".
package com.tencent.stat;

import android.util.Log;

public class StatConfig {
    private static final String TAG = "MTASDK";

    public static void setDebugEnable(boolean enable) {
        Log.i(TAG, "setDebugEnable " + enable);
    }
}
