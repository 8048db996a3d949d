/*
 * Adapts the SigMob network to AdSdk by forwarding each ad call, splash included, plus
 * initialisation and activity creation, to one SigMob object held per adapter. Attaching the base
 * context registers the adapter in AdSdks under the SIGMOB channel and in ActivityLifes.
 * ActivityLifes delivers activity destruction, which is passed on to SigMob.
 */
package com.ads.tuyooads.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.listener.SplashListener;
import com.ads.tuyooads.sdk.ActivityLife;
import com.ads.tuyooads.sdk.ActivityLifes;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.AdSdks;
import com.ads.tuyooads.sdk.SDK;
import com.ads.tuyooads.third.SigMob;

public class SigMobSDK extends AdSdk implements ActivityLife.onDestory {

    /**
     * Loads and shows on one adapter all reach this same object; newInstance builds a separate
     * adapter with a fresh one.
     */
    private SigMob sigmob = new SigMob();

    @Override
    public SDK newInstance() {
        return new SigMobSDK();
    }

    @Override
    public void loadBanner(Activity activity, AdConfig config, String slotId, BannerListener bannerListener) {
        sigmob.loadBanner(activity, config, slotId, bannerListener);
    }

    @Override
    public void interstitialLoad(Activity activity, AdConfig config, String slotId, InterstitialListener interstitialListener) {
        sigmob.interstitialLoad(activity, config, slotId, interstitialListener);
    }

    @Override
    public void interstitialShow() {
        sigmob.interstitialShow();
    }

    @Override
    public void rewardedLoad(Activity activity, AdConfig config, String slotId, RewardedVideosListener rewardedListener) {
        sigmob.rewardedLoad(activity, config, slotId, rewardedListener);
    }

    @Override
    public void rewardedShow() {
        sigmob.rewardedShow();
    }

    @Override
    public void loadSplash(Activity activity, AdConfig config, String slotId, SplashListener splashListener) {
        // Splash loads go straight to SigMob. This adapter reaches SplashSdks through
        // AdSdks.regist, which also registers it there.
        sigmob.loadSplash(activity, config, slotId, splashListener);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        sigmob.onActivityCreate(activity);
    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {
        // Registration happens at attach time. Until then the adapter is not found under SIGMOB
        // and receives no destroy callback.
        AdSdks.get().regist(AlriTraChannel.SIGMOB.getChannel(), this);
        ActivityLifes.get().regist(this);
    }

    @Override
    public void initSdk(ProviderConfig config, ThirdSDKManger.HInitListener listener) {
        // The listener is handed straight to SigMob; this adapter never notifies it itself.
        sigmob.init(config, listener);
    }

    @Override
    public void onActivityDestory(Activity activity) {
        // Destruction is passed on without the activity. The adapter keeps the same SigMob object,
        // so loads made after a new activity is created reuse it.
        sigmob.onActivityDestory();
    }
}
