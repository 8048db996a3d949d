/*
 * Singleton registry of splash adapters by channel, created lazily on the first synchronized get
 * call.
 */
package com.ads.tuyooads.sdk;

public class SplashSdks extends SDKs<SdkSplash> {

    private static SplashSdks instance;

    public static synchronized SplashSdks get() {
        if (instance == null) {
            instance = new SplashSdks();
        }
        return instance;
    }

    private SplashSdks() {
    }
}
