package org.cocos2dx.javascript;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ads.tuyooads.TYAdSdk;

/**
 * The application: hands the process start to the ad SDK and opens the store page for rating.
 */
public class AppController extends Application {
    private static AppController instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        TYAdSdk.getInstance().onAttachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        TYAdSdk.getInstance().onApplicationCreate(this);
    }

    /**
     * Opens this app's store page; JS gets "ratingapp" 0 when it opened, -1 when no store can.
     */
    public static void ratingApp(String data) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + instance.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            instance.startActivity(intent);
            JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_RATE_APP, 0);
        } catch (ActivityNotFoundException e) {
            JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_RATE_APP, -1);
        }
    }
}
