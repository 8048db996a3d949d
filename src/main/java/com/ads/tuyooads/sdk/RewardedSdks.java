/*
 * Singleton registry of rewarded adapters by channel, created lazily on the first synchronized get
 * call.
 */
package com.ads.tuyooads.sdk;

public class RewardedSdks extends SDKs<SdkRewarded> {

    private static RewardedSdks instance;

    public static synchronized RewardedSdks get() {
        if (instance == null) {
            instance = new RewardedSdks();
        }
        return instance;
    }

    private RewardedSdks() {
    }
}
