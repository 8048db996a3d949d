/*
 * Singleton registry of banner adapters by channel, created lazily on the first synchronized get
 * call.
 */
package com.ads.tuyooads.sdk;

public class BannerSdks extends SDKs<SdkBanner> {

    private static BannerSdks instance;

    public static synchronized BannerSdks get() {
        if (instance == null) {
            instance = new BannerSdks();
        }
        return instance;
    }

    private BannerSdks() {
    }
}
