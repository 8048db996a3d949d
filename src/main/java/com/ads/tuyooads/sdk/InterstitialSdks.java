/*
 * Singleton registry of interstitial adapters by channel, created lazily on the first synchronized
 * get call.
 */
package com.ads.tuyooads.sdk;

public class InterstitialSdks extends SDKs<SdkInterstitial> {

    private static InterstitialSdks instance;

    public static synchronized InterstitialSdks get() {
        if (instance == null) {
            instance = new InterstitialSdks();
        }
        return instance;
    }

    private InterstitialSdks() {
    }
}
