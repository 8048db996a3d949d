/*
 * Forwards application hooks to a fixed array of four adapter instances after giving
 * ThirdSDKManger the context, and passes init straight through to ThirdSDKManger.
 */
package com.ads.tuyooads.thirdSDK;

import android.app.Application;
import android.content.Context;

import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.sdk.AdSdk;

/**
 * Holds the one instance of each network adapter and forwards the application hooks to them;
 * that is where each adapter registers itself.
 */
public class ThirdSDKWrapper {

    private static ThirdSDKWrapper instance;

    /**
     * The array is built with the wrapper instance, so the adapters exist before any hook and are
     * notified in this order.
     */
    private AdSdk[] sdks = new AdSdk[]{new AdmobSDK(), new GdtSDK(), new MintegralSDK(), new SigMobSDK()};

    private ThirdSDKWrapper() {
    }

    public static synchronized ThirdSDKWrapper getInstance() {
        if (instance == null) {
            instance = new ThirdSDKWrapper();
        }
        return instance;
    }

    /**
     * The context is set first, so DeviceInfo is ready before any adapter sees the hook;
     * onApplicationCreate later replaces it with the application.
     */
    public void onAttachBaseContext(Context base, Application application) {
        ThirdSDKManger.getInstance().setContext(base);
        for (AdSdk sdk : sdks) {
            sdk.onAttachBaseContext(application, base);
        }
    }

    public void onApplicationCreate(Application application) {
        ThirdSDKManger.getInstance().setContext(application);
        for (AdSdk sdk : sdks) {
            sdk.onApplicationCreate(application);
        }
    }

    public void init(SdkConfig sdkConfig, InitListener listener) {
        ThirdSDKManger.getInstance().init(sdkConfig, listener);
    }
}
