/*
 * Public entry point that forwards each call to the instances behind it. Application lifecycle
 * hooks go to ThirdSDKWrapper. init first sets up AdboxManager with the activity and config, then
 * starts third-party SDK init with the listener, so the config is already stored when that init
 * begins. setUserId goes to AdboxManager, which refreshes the report settings.
 */
package com.ads.tuyooads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.thirdSDK.ThirdSDKWrapper;

public class TYAdSdk {
    private static TYAdSdk mInstance;

    private TYAdSdk() {
    }

    public static TYAdSdk getInstance() {
        if (mInstance == null) {
            mInstance = new TYAdSdk();
        }

        return mInstance;
    }

    public void onApplicationCreate(Application application) {
        ThirdSDKWrapper.getInstance().onApplicationCreate(application);
    }

    public void onAttachBaseContext(Context context, Application application) {
        ThirdSDKWrapper.getInstance().onAttachBaseContext(context, application);
    }

    public void init(Activity activity, SdkConfig sdkConfig, InitListener listener) {
        AdboxManager.getInstance().init(activity, sdkConfig);
        ThirdSDKWrapper.getInstance().init(sdkConfig, listener);
    }

    public void setUserId(String userId) {
        AdboxManager.getInstance().setUserId(userId);
    }
}
