/*
 * Adapts the Mintegral network to AdSdk by forwarding initialisation, interstitial, rewarded and
 * activity-creation calls to one MintegralChina object per adapter. The adapter registers under
 * the MINTEGRAL channel in onApplicationCreate, after MintegralChina has received the Application.
 * It does not join ActivityLifes, so it gets no destroy callback. Interstitials go through the
 * MintegralChina methods suffixed with 2.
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
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.AdSdks;
import com.ads.tuyooads.sdk.SDK;
import com.ads.tuyooads.third.MintegralChina;
import com.ads.tuyooads.utils.SDKLog;

public class MintegralSDK extends AdSdk {

    /**
     * One MintegralChina object per adapter; newInstance builds a separate adapter with its own
     * object.
     */
    private MintegralChina mintegral = new MintegralChina();

    @Override
    public SDK newInstance() {
        return new MintegralSDK();
    }

    @Override
    public void initSdk(ProviderConfig config, ThirdSDKManger.HInitListener listener) {
        mintegral.init(config, listener);
    }

    @Override
    public void loadBanner(Activity activity, AdConfig config, String slotId, BannerListener bannerListener) {
    }

    @Override
    public void interstitialLoad(Activity activity, AdConfig config, String slotId, InterstitialListener interstitialListener) {
        mintegral.interstitialLoad2(activity, config, slotId, interstitialListener);
    }

    @Override
    public void interstitialShow() {
        mintegral.interstitialShow2();
    }

    @Override
    public void rewardedLoad(Activity activity, AdConfig config, String slotId, RewardedVideosListener rewardedListener) {
        mintegral.rewardedLoad(activity, config, slotId, rewardedListener);
    }

    @Override
    public void rewardedShow() {
        mintegral.rewardedShow();
    }

    @Override
    public void loadSplash(Activity activity, AdConfig config, String slotId, SplashListener splashListener) {
        SDKLog.i("===========>" + " loadSplash:" + this.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreate(Activity activity) {
        mintegral.onActivity(activity);
    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {
        // Only the base behaviour runs at attach time. Registration waits for onApplicationCreate,
        // so AdSdks cannot return this adapter between attachment and application creation.
        super.onAttachBaseContext(application, context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Order matters here: base behaviour first, then MintegralChina receives the Application,
        // and only then is the adapter registered. As a result, no lookup reaches it before
        // MintegralChina has the Application.
        super.onApplicationCreate(application);
        mintegral.onApplicationCreate(application);
        AdSdks.get().regist(AlriTraChannel.MINTEGRAL.getChannel(), this);
    }

}
