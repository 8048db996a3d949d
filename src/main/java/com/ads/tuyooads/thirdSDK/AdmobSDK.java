/*
 * Adapts the Admob network to the AdSdk contract by forwarding banner, interstitial, rewarded,
 * initialisation and activity-creation calls to one Admob object held per adapter. Attaching the
 * base context registers the adapter in AdSdks under the ADMOB channel and in ActivityLifes. Until
 * that happens, lookups cannot find the adapter and it gets no destroy notifications. Activity
 * destruction is passed on to the Admob object.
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
import com.ads.tuyooads.third.Admob;
import com.ads.tuyooads.utils.SDKLog;

public class AdmobSDK extends AdSdk implements ActivityLife.onDestory {

    /**
     * One Admob object per adapter. Loads, shows and destroy all reach this same object, so they
     * only interact when made on the same adapter instance.
     */
    private Admob admob = new Admob();

    @Override
    public SDK newInstance() {
        // Returns a fresh adapter with its own Admob object, so nothing loaded through this
        // adapter is shared with the new one.
        return new AdmobSDK();
    }

    @Override
    public void loadBanner(Activity activity, AdConfig config, String slotId, BannerListener bannerListener) {
        admob.loadBanner(activity, config, slotId, bannerListener);
    }

    @Override
    public void interstitialLoad(Activity activity, AdConfig config, String slotId, InterstitialListener interstitialListener) {
        admob.interstitialLoad(activity, config, slotId, interstitialListener);
    }


    @Override
    public void interstitialShow() {
        SDKLog.i("===========>" + "AdmobSDK interstitialShow:" + this.getClass().getSimpleName());
        admob.interstitialShow();
    }

    @Override
    public void rewardedLoad(Activity activity, AdConfig config, String slotId, RewardedVideosListener rewardedListener) {
        admob.rewardedLoad(activity, config, slotId, rewardedListener);
    }

    @Override
    public void rewardedShow() {
        SDKLog.i("===========>" + "AdmobSDK rewardedShow:" + this.getClass().getSimpleName());
        admob.rewardedShow();
    }

    @Override
    public void loadSplash(Activity activity, AdConfig config, String slotId, SplashListener splashListener) {
        // No Admob call is made for splash here: only a log line is written, and splashListener is
        // not invoked.
        SDKLog.i("===========>" + " loadSplash:" + this.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreate(Activity activity) {
        admob.onActivityCreate(activity);
    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {
        // Registration happens during attachment, not at construction. An adapter that is never
        // attached is absent from AdSdks under ADMOB and never receives onActivityDestory.
        AdSdks.get().regist(AlriTraChannel.ADMOB.getChannel(), this);
        ActivityLifes.get().regist(this);
    }

    @Override
    public void initSdk(ProviderConfig config, ThirdSDKManger.HInitListener listener) {
        SDKLog.i("===========>" + " initSDK:" + this.getClass().getSimpleName());
        admob.init(config, listener);
    }

    @Override
    public void onActivityDestory(Activity activity) {
        SDKLog.i("===========>" + " onActivityDestory:" + this.getClass().getSimpleName());
        // Reached through the ActivityLifes registration above. The adapter keeps the same Admob
        // object afterwards, so loads made after a new activity is created reuse it.
        admob.destory();
    }
}
