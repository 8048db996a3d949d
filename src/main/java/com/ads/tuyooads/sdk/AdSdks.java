/*
 * Registry of AdSdk adapters, created lazily on the first get call.
 */
package com.ads.tuyooads.sdk;

import java.util.List;

public class AdSdks extends SDKs<AdSdk> {

    private static AdSdks instance;

    public static AdSdks get() {
        if (instance == null) {
            instance = new AdSdks();
        }
        return instance;
    }

    private AdSdks() {
    }

    /**
     * Registers the adapter here and in the banner, interstitial, rewarded and splash registries
     * under the same channel, so one call serves every ad type's lookup.
     */
    @Override
    public void regist(String channel, AdSdk value) {
        super.regist(channel, value);
        //分发注册
        BannerSdks.get().regist(channel, value);
        InterstitialSdks.get().regist(channel, value);
        RewardedSdks.get().regist(channel, value);
        SplashSdks.get().regist(channel, value);
    }

    @Override
    public List<AdSdk> getAll() {
        return super.getAll();
    }
}
