/*
 * Wraps the Google Mobile Ads SDK for the ad box. Init, banner, interstitial and rewarded loads
 * each pass first through ADBoxRandomTest. Its error branch fails the request with a test code,
 * and its normal and timeout branches both do the real work. The real loads keep the latest ad
 * object and listener in fields, so the show methods act on the most recent load and report
 * through that load's listener when nothing is loaded. Network callbacks are logged and forwarded
 * to the ad box listener interfaces, some under other event names.
 */
package com.ads.tuyooads.third;

import android.app.Activity;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.error.ADBoxErrorCodeEnum;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.thirdSDK.ThirdSDKManger;
import com.ads.tuyooads.utils.ADBoxRandomTest;
import com.ads.tuyooads.utils.SDKLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class Admob {

    private Activity mActivity;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    private InterstitialListener interstitialListener;
    private RewardedVideosListener rewardedVideosListener;


    /**
     * Stores the activity that destory later passes to the rewarded ad's destroy.
     */
    public void onActivityCreate(Activity activity) {
        mActivity = activity;
        SDKLog.i("==========> onActivityCreate " + activity);
    }


    /**
     * Only the random test's error branch stops the init; normal and timeout both run the real
     * one.
     */
    public void init(ProviderConfig config, ThirdSDKManger.HInitListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                normal_init(config, listener);
            }

            @Override
            public void onError() {
                // Codes 100011 to 100014 mark random-test failures, 200001 and 200002 the adapter's
                // own init and not-loaded failures. The network's own codes are passed through.
                listener.onInitializationFailed(ADBoxErrorCodeEnum.TEST_INIT_FAILED, "Random test init failed.", AlriTraChannel.ADMOB);
            }

            @Override
            public void onTimeout() {
                normal_init(config, listener);
            }
        });
    }

    /**
     * Success is reported as soon as MobileAds.initialize returns, not from an SDK completion
     * callback; only an exception thrown by that call becomes ADMOB_INIT_FAILED with the
     * exception's message.
     */
    private void normal_init(ProviderConfig config, ThirdSDKManger.HInitListener listener) {
        try {
            MobileAds.initialize(config.getActivity(), config.getAppId());
            SDKLog.i("Third SDK Admob init success");
            listener.onInitializationSuccess(AlriTraChannel.ADMOB);
        } catch (Exception e) {
            SDKLog.i("Third SDK Admob init failed");
            listener.onInitializationFailed(ADBoxErrorCodeEnum.ADMOB_INIT_FAILED, e.getMessage(), AlriTraChannel.ADMOB);
            e.printStackTrace();
        }
    }

    /**
     * Same random-test gate; the error branch reports TEST_LOAD_BANNER_FAILED through
     * onBannerFailed.
     */
    public void loadBanner(Activity activity, AdConfig config, String placementId, final BannerListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                normal_loadBanner(activity, placementId, listener);
            }

            @Override
            public void onError() {
                listener.onBannerFailed("Random test load banner failed.", ADBoxErrorCodeEnum.TEST_LOAD_BANNER_FAILED);
            }

            @Override
            public void onTimeout() {
                normal_loadBanner(activity, placementId, listener);
            }
        });
    }

    private void normal_loadBanner(Activity activity, String placementId, final BannerListener listener) {
        // Each load makes a new view and overwrites adView, so destory releases only the most
        // recent banner view.
        final AdView bannerView = adView = new AdView(activity);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Fixed standard banner size, with the placement id used as the ad unit id, set before
        // loadAd runs at the end.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(placementId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                SDKLog.i("Third SDK Admob banner onAdClosed");
                // Closing is reported to the listener as the banner collapsing.
                listener.onBannerCollapsed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                SDKLog.i("Third SDK Admob banner onAdFailedToLoad:" + i);
                listener.onBannerFailed("Admob banner failed to load", i);
            }

            @Override
            public void onAdLeftApplication() {
                SDKLog.i("Third SDK Admob banner onAdLeftApplication");
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                SDKLog.i("Third SDK Admob banner onAdOpened");
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                SDKLog.i("Third SDK Admob banner onAdLoaded");
                // The view itself is handed back so the caller decides where to attach it: this
                // load's own, even if a later load has replaced the field.
                listener.onBannerLoaded(bannerView);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                SDKLog.i("Third SDK Admob banner onAdClicked");
                listener.onBannerClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                SDKLog.i("Third SDK Admob banner onAdImpression");
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * Same gate as loadBanner; the error branch reports TEST_LOAD_INTERS_FAILED.
     */
    public void interstitialLoad(Activity activity, final AdConfig config, final String placementId, final InterstitialListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                normal_interstitialLoad(activity, placementId, listener);
            }

            @Override
            public void onError() {
                listener.onInterstitialFailed("Random test load interstitial failed.", ADBoxErrorCodeEnum.TEST_LOAD_INTERS_FAILED);
            }

            @Override
            public void onTimeout() {
                normal_interstitialLoad(activity, placementId, listener);
            }
        });
    }

    private void normal_interstitialLoad(Activity activity, String placementId, final InterstitialListener listener) {
        // Keeps this load's listener so that interstitialShow can report to it when no ad is
        // loaded.
        interstitialListener = listener;
        // A fresh interstitial replaces the previous one on each load, so interstitialShow only
        // shows the latest.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(placementId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                SDKLog.i("Third SDK Admob interstitial onAdClosed");
                listener.onInterstitialClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                SDKLog.i("Third SDK Admob interstitial onAdFailedToLoad" + i);
                listener.onInterstitialFailed("Admob interstitial failed to load", i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                SDKLog.i("Third SDK Admob interstitial onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                SDKLog.i("Third SDK Admob interstitial onAdOpened");
                // The opened event is forwarded as the interstitial being shown.
                listener.onInterstitialShown();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                SDKLog.i("Third SDK Admob interstitial onAdLoaded");
                listener.onInterstitialLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                SDKLog.i("Third SDK Admob interstitial onAdClicked");
                listener.onInterstitialClicked();
            }

            @Override
            public void onAdImpression() {
                SDKLog.i("Third SDK Admob interstitial onAdImpression");
                super.onAdImpression();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Same gate; the error branch reports TEST_LOAD_REWARD_FAILED through the load-failure
     * callback.
     */
    public void rewardedLoad(Activity activity, AdConfig config, String placementId, final RewardedVideosListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                normal_rewardedLoad(activity, placementId, listener);
            }

            @Override
            public void onError() {
                listener.onRewardedVideoLoadFailure("Random test load rewardedVideo failed.", ADBoxErrorCodeEnum.TEST_LOAD_REWARD_FAILED);
            }

            @Override
            public void onTimeout() {
                normal_rewardedLoad(activity, placementId, listener);
            }
        });
    }

    private void normal_rewardedLoad(Activity activity, String placementId, final RewardedVideosListener listener) {
        rewardedVideosListener = listener;
        // Takes the rewarded object from getRewardedVideoAdInstance for this activity instead of
        // building a new one, and sets a new listener on it for each load.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                SDKLog.i("Third SDK Admob rewarded onRewardedVideoAdLoaded");
                listener.onRewardedVideoLoadSuccess();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                SDKLog.i("Third SDK Admob rewarded onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                SDKLog.i("Third SDK Admob rewarded onRewardedVideoStarted");
                listener.onRewardedVideoStarted();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                SDKLog.i("Third SDK Admob rewarded onRewardedVideoAdClosed");
                listener.onRewardedVideoClosed();
            }

            // Only logs here; completion reaches the listener through onRewardedVideoCompleted,
            // with null as its argument.
            @Override
            public void onRewarded(RewardItem rewardItem) {
                SDKLog.i("Third SDK Admob rewarded onRewarded");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                SDKLog.i("Third SDK Admob rewarded onRewardedVideoAdLeftApplication");
                // Leaving the app is forwarded as a click, the only click event passed on for
                // rewarded video.
                listener.onRewardedVideoClicked();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                SDKLog.i("Third SDK Admob rewarded onRewardedVideoAdFailedToLoad");
                listener.onRewardedVideoLoadFailure("Admob rewardedVideo failed to load", i);
            }

            @Override
            public void onRewardedVideoCompleted() {
                SDKLog.i("Third SDK Admob rewarded onRewardedVideoCompleted");
                listener.onRewardedVideoCompleted(null);
            }
        });
        rewardedVideoAd.loadAd(placementId, new AdRequest.Builder().build());
    }

    /**
     * Shows only once the latest rewarded load has finished. Otherwise it reports a playback error
     * to the last load's listener, and nothing happens if no load has run.
     */
    public void rewardedShow() {
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {
            if (rewardedVideosListener != null) {
                SDKLog.i("Third SDK Admob rewardedVideos not load");
                rewardedVideosListener.onRewardedVideoPlaybackError();
            }
        }
    }

    /**
     * Same check for interstitials: without a loaded ad, the latest listener gets
     * ADMOB_SHOW_INTERS_NO_LOAD, and with no earlier load nothing happens.
     */
    public void interstitialShow() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            if (interstitialListener != null) {
                SDKLog.i("Third SDK Admob interstitial not load");
                interstitialListener.onInterstitialFailed("Admob interstitial not load", ADBoxErrorCodeEnum.ADMOB_SHOW_INTERS_NO_LOAD);
            }
        }
    }

    /**
     * Releases the rewarded ad, using the activity from onActivityCreate, and the last banner
     * view; the interstitial has no release call here.
     */
    public void destory() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(mActivity);
        }
        if (adView != null) {
            adView.destroy();
        }
    }
}
