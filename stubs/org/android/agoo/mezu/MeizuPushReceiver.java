// Stand-in for the push SDK's Meizu push receiver base: logs each intent it receives under "MeizuPush".
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MeizuPushReceiver extends BroadcastReceiver {
    private static final String TAG = "MeizuPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive " + intent.getAction() + " " + intent.getExtras());
    }
}
