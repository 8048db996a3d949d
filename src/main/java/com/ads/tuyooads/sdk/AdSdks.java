package com.ads.tuyooads.sdk;

import java.util.List;

public class AdSdks extends SDKs<AdSdk> {

    private static AdSdks instance;

    /**
     * Created on first call and reused afterwards.
     */
    public static AdSdks get() {
        if (instance == null) {
            instance = new AdSdks();
        }
        return instance;
    }

    private AdSdks() {
    }

    @Override
    public void regist(String provider, AdSdk value) {
        // A single registration here also puts the same object into the banner, interstitial,
        // rewarded and splash registries.
        super.regist(provider, value);
        //分发注册
        BannerSdks.get().regist(provider, value);
        InterstitialSdks.get().regist(provider, value);
        RewardedSdks.get().regist(provider, value);
        SplashSdks.get().regist(provider, value);
    }

    @Override
    public List<AdSdk> getAll() {
        return super.getAll();
    }
}
