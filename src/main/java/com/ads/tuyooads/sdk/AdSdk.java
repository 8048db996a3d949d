/*
 * Base for each ad network adapter: it joins the banner, interstitial, rewarded and splash
 * interfaces and gives empty defaults for lifecycle hooks and hide calls, leaving initSdk for the
 * subclass.
 */
package com.ads.tuyooads.sdk;

import android.app.Application;
import android.content.Context;

import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.thirdSDK.ThirdSDKManger;

/**
 * SDK包装类
 */
public abstract class AdSdk implements SdkBanner, SdkInterstitial, SdkRewarded, SdkSplash {

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onAttachBaseContext(Application application, Context base) {

    }

    public abstract void initSdk(ProviderConfig config, ThirdSDKManger.HInitListener listener);

    @Override
    public void bannerHide() {
    }

    @Override
    public void interstitialHide() {
    }

    @Override
    public void rewardedHide() {
    }

    @Deprecated
    @Override
    public void bannerShow(BannerListener listener) {
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public SDK newInstance() {
        return null;
    }
}
