/*
 * Connects one ad library to the host's listener interfaces for banner, interstitial, rewarded
 * video and splash ads, and checks runtime permissions during init. initSdk, the loads ending in
 * Two, rewardedLoad and loadSplash first go through ADBoxRandomTest and then call a matching
 * normal_ method. That method checks appId, builds the library ad object, stores it in a field and
 * starts it, and forwards library callbacks to the caller's listener. The show methods read those
 * fields, so a show only acts on what the latest matching load created. setAppId has to run before
 * the loads, and onDestory releases the unified banner and interstitial.
 */
package com.ads.tuyooads.third;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.error.ADBoxErrorCodeEnum;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.listener.SplashListener;
import com.ads.tuyooads.thirdSDK.ThirdSDKManger;
import com.ads.tuyooads.utils.ADBoxRandomTest;
import com.ads.tuyooads.utils.SDKLog;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds at most one current ad object per format, so each new load of a format replaces the
 * reference to the previous one.
 */
public class Gdt {

    /**
     * Read by every load. The normal_ loads report a no-appid error when it is null or empty,
     * while loadBanner and interstitialLoad pass it to the library without that check.
     */
    private String appId;
    /**
     * Set by onActivityCreate, then overwritten by the init path with the config's activity and by
     * each splash load. The permission check reads whichever value was set last.
     */
    private Activity mActivity;
    private BannerView bannerView;
    /**
     * Full-screen container created by addRootView for a splash and removed by backActivity. A
     * second splash started before the first ends replaces this reference, so backActivity then
     * works on the newer container only.
     */
    private FrameLayout frameLayout;

    private InterstitialAD interstitialAD;
    private RewardVideoAD rewardVideoAD;
    /**
     * Listener of the latest rewarded load that had an appId. rewardedShow takes no listener
     * argument, so it reports playback errors here.
     */
    private RewardedVideosListener rewardedVideosListener;
    /**
     * Stored only by the unified interstitial load; interstitialShowTwo uses it to report a show
     * that was requested before any object existed.
     */
    private InterstitialListener interstitialListener;

    /**
     * Both unified objects are kept in fields so that onDestory can destroy them later.
     */
    private UnifiedBannerView unifiedBannerView;
    private UnifiedInterstitialAD unifiedInterstitialAD;

    public void onActivityCreate(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Gathers the three runtime permissions not yet granted and asks for them in one request, or
     * asks nothing when all are granted. 1024 is the request code handed back to the activity's
     * permission result callback. The result is not awaited, so init reports success whatever the
     * user chooses. TargetApi(23) matches checkSelfPermission on Activity, and the caller only
     * runs this on M or newer.
     */
    @TargetApi(23)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(mActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (lackedPermission.size() != 0) {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            mActivity.requestPermissions(requestPermissions, 1024);
        }
    }

    public void initSdk(final ProviderConfig config, final ThirdSDKManger.HInitListener listener) {
        // Only onError fails initialization, with code 100011. A timeout goes ahead with the
        // normal path exactly like onNormal. The loads follow the same pattern, except the legacy
        // loadBanner and interstitialLoad, which skip the random test.
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                normal_initSdk(config, listener);
            }

            @Override
            public void onError() {
                listener.onInitializationFailed(ADBoxErrorCodeEnum.TEST_INIT_FAILED, "Random test init failed.", AlriTraChannel.GUANGDIANTONG);
            }

            @Override
            public void onTimeout() {
                normal_initSdk(config, listener);
            }
        });
    }

    /**
     * A config with a null activity makes the permission check throw on M and newer. The catch
     * turns that throw, and any other, into onInitializationFailed with the init-failed code
     * instead of letting it propagate. Below M, success is reported without any check.
     */
    private void normal_initSdk(ProviderConfig config, ThirdSDKManger.HInitListener listener) {
        mActivity = config.getActivity();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermission();
            }
            listener.onInitializationSuccess(AlriTraChannel.GUANGDIANTONG);
        } catch (Exception e) {
            listener.onInitializationFailed(ADBoxErrorCodeEnum.GDT_INIT_FAILED, e.toString(), AlriTraChannel.GUANGDIANTONG);
            e.printStackTrace();
        }
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The result arrives only through the listener: onBannerLoaded with the view, or
     * onBannerFailed with either the random-test code or the library's own message and code.
     */
    public void loadBannerTwo(final Activity activity, AdConfig adConfig, final String posId, final BannerListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                normal_loadBannerTwo(activity, posId, listener);
            }

            @Override
            public void onError() {
                listener.onBannerFailed("Random test load banner failed.", ADBoxErrorCodeEnum.TEST_LOAD_BANNER_FAILED);
            }

            @Override
            public void onTimeout() {
                normal_loadBannerTwo(activity, posId, listener);
            }
        });
    }

    private void normal_loadBannerTwo(Activity activity, String posId, final BannerListener listener) {
        if (!TextUtils.isEmpty(getAppId())) {
            // A one-element array lets the anonymous listener, which is created inside the
            // constructor call, reach the view that the same constructor returns. A local variable
            // could not be captured before it was assigned.
            final UnifiedBannerView[] loaded = new UnifiedBannerView[1];
            loaded[0] = unifiedBannerView = new UnifiedBannerView(activity, getAppId(), posId, new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    SDKLog.i("Third SDK guangdiantong banner2.0 onNoAD :" + adError.getErrorMsg());
                    listener.onBannerFailed(adError.getErrorMsg(), adError.getErrorCode());
                }

                @Override
                public void onADReceive() {
                    SDKLog.i("Third SDK guangdiantong banner2.0 onADReceiv");
                    // This load's own banner is handed over, even if the next loadBannerTwo call
                    // has replaced the field.
                    listener.onBannerLoaded(loaded[0]);
                }

                @Override
                public void onADExposure() {
                    SDKLog.i("Third SDK guangdiantong banner2.0 onADExposure");
                }

                @Override
                public void onADClosed() {
                    SDKLog.i("Third SDK guangdiantong banner2.0 onADClosed");
                }

                @Override
                public void onADClicked() {
                    SDKLog.i("Third SDK guangdiantong banner2.0 onADClicked");
                    listener.onBannerClicked();
                }

                @Override
                public void onADLeftApplication() {
                    SDKLog.i("Third SDK guangdiantong banner2.0 onADLeftApplication");
                }

                @Override
                public void onADOpenOverlay() {
                    SDKLog.i("Third SDK guangdiantong banner2.0 onADOpenOverlay");
                }

                @Override
                public void onADCloseOverlay() {
                    SDKLog.i("Third SDK guangdiantong banner2.0 onADCloseOverlay");
                }
            });
            // setRefresh and loadAD act on the field, which at this point is the same view as
            // loaded[0].
            unifiedBannerView.setRefresh(30);
            unifiedBannerView.loadAD();
        } else {
            SDKLog.i("Third SDK guangdiantong banner2.0 error : appid is null");
            // With no appId the failure is reported synchronously, before this method returns, and
            // no view is created.
            listener.onBannerFailed("GDT load banner failed, appid is null", ADBoxErrorCodeEnum.GDT_LOAD_BANNER_NO_APPID);
        }
    }

    public void interstitialLoadTwo(final Activity activity, AdConfig adConfig, final String posId, final InterstitialListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                normal_interstitialLoadTwo(activity, posId, listener);
            }

            @Override
            public void onError() {
                listener.onInterstitialFailed("Random test load interstitial failed.", ADBoxErrorCodeEnum.TEST_LOAD_INTERS_FAILED);
            }

            @Override
            public void onTimeout() {
                normal_interstitialLoadTwo(activity, posId, listener);
            }
        });
    }

    /**
     * The listener is stored before the ad object is built so interstitialShowTwo can report
     * against it. On the empty-appId branch neither field changes, so a show still uses the
     * previous load's object.
     */
    private void normal_interstitialLoadTwo(Activity activity, String posId, final InterstitialListener listener) {
        if (!TextUtils.isEmpty(getAppId())) {
            interstitialListener = listener;
            unifiedInterstitialAD = new UnifiedInterstitialAD(activity, getAppId(), posId, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    SDKLog.i("Third SDK guangdiantong Interstitial2.0 onADReceive");
                    listener.onInterstitialLoaded();
                }

                @Override
                public void onNoAD(AdError adError) {
                    SDKLog.i("Third SDK guangdiantong Interstitial2.0 onNoAD :" + adError.getErrorMsg());
                    listener.onInterstitialFailed(adError.getErrorMsg(), adError.getErrorCode());
                }

                @Override
                public void onADOpened() {
                    SDKLog.i("Third SDK guangdiantong Interstitial2.0 onADOpened");
                    listener.onInterstitialShown();
                }

                @Override
                public void onADExposure() {
                    SDKLog.i("Third SDK guangdiantong Interstitial2.0 onADExposure");
                }

                @Override
                public void onADClicked() {
                    SDKLog.i("Third SDK guangdiantong Interstitial2.0 onADClicked");
                    listener.onInterstitialClicked();
                }

                @Override
                public void onADLeftApplication() {
                    SDKLog.i("Third SDK guangdiantong Interstitial2.0 onADLeftApplication");
                }

                @Override
                public void onADClosed() {
                    SDKLog.i("Third SDK guangdiantong Interstitial2.0 onADClosed");
                    listener.onInterstitialClosed();
                }
            });
            // onADReceive maps to onInterstitialLoaded, which is the host's cue that a call to
            // interstitialShowTwo can follow.
            unifiedInterstitialAD.loadAD();
        } else {
            SDKLog.i("Third SDK guangdiantong Interstitial2.0 error : appid is null");
            listener.onInterstitialFailed("GDT load interstitial failed, appid is null", ADBoxErrorCodeEnum.GDT_LOAD_INTERS_NO_APPID);
        }
    }

    /**
     * Shows the unified interstitial created by the latest load, without checking whether
     * onADReceive has fired. When no object exists, it reports the not-loaded code through the
     * stored listener. When no listener exists either, it does nothing.
     */
    public void interstitialShowTwo() {
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.show();
        } else if (interstitialListener != null) {
            SDKLog.i("Third SDK guangdiantong interstitial not load");
            interstitialListener.onInterstitialFailed("GDT interstitial not load", ADBoxErrorCodeEnum.GDT_SHOW_INTERS_NO_LOAD);
        }
    }

    /**
     * Same shape as the other loads. The stored listener is also what rewardedShow reports to
     * later.
     */
    public void rewardedLoad(final Activity activity, final AdConfig adConfig, final String posId, final RewardedVideosListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                normal_rewardedLoad(activity, posId, listener);
            }

            @Override
            public void onError() {
                listener.onRewardedVideoLoadFailure("Random test load rewardedVideo failed.", ADBoxErrorCodeEnum.TEST_LOAD_REWARD_FAILED);
            }

            @Override
            public void onTimeout() {
                normal_rewardedLoad(activity, posId, listener);
            }
        });
    }

    /**
     * The host is told the ad is ready on onVideoCached, not on onADLoad, which only logs. So
     * success means the video itself is cached.
     */
    private void normal_rewardedLoad(Activity activity, String posId, final RewardedVideosListener listener) {
        if (!TextUtils.isEmpty(getAppId())) {
            this.rewardedVideosListener = listener;
            rewardVideoAD = new RewardVideoAD(activity, getAppId(), posId, new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    SDKLog.i("Third SDK guangdiantong reward onADLoad");
                }

                @Override
                public void onVideoCached() {
                    SDKLog.i("Third SDK guangdiantong reward onVideoCached");
                    listener.onRewardedVideoLoadSuccess();
                }

                @Override
                public void onADShow() {
                    SDKLog.i("Third SDK guangdiantong reward onADShow");
                    listener.onRewardedVideoStarted();
                }

                @Override
                public void onADExpose() {
                    SDKLog.i("Third SDK guangdiantong reward onADExpose");
                }

                @Override
                public void onReward() {
                    SDKLog.i("Third SDK guangdiantong reward onReward");
                }

                @Override
                public void onADClick() {
                    SDKLog.i("Third SDK guangdiantong reward onADClick");
                    listener.onRewardedVideoClicked();
                }

                @Override
                public void onVideoComplete() {
                    SDKLog.i("Third SDK guangdiantong reward onVideoComplete");
                    // onReward above only logs. Completion reaches the host through
                    // onRewardedVideoCompleted, called with a null argument.
                    listener.onRewardedVideoCompleted(null);
                }

                @Override
                public void onADClose() {
                    SDKLog.i("Third SDK guangdiantong reward onADClose");
                    listener.onRewardedVideoClosed();
                }

                @Override
                public void onError(AdError adError) {
                    SDKLog.i("Third SDK guangdiantong reward adError :" + adError.getErrorMsg());
                    // Every library error, whenever it is raised, reaches the host as a load
                    // failure carrying the library's message and code.
                    listener.onRewardedVideoLoadFailure(adError.getErrorMsg(), adError.getErrorCode());
                }
            });
            rewardVideoAD.loadAD();
        } else {
            SDKLog.i("Third SDK guangdiantong reward error : appid is null");
            listener.onRewardedVideoLoadFailure("GDT load rewardedVideos failed, appid is null", ADBoxErrorCodeEnum.GDT_LOAD_REWARD_NO_APPID);
        }
    }

    /**
     * Plays only if an object exists, it has not been shown, and it is still inside its expiry
     * window. Each failed gate ends in onRewardedVideoPlaybackError on the stored listener, not in
     * a load failure.
     */
    public void rewardedShow() {
        if (rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {//广告展示检查1：此条广告尚未展示过
                SDKLog.i("Third SDK guangdiantong reward 激励视频广告到期时间: " + rewardVideoAD.getExpireTimestamp());
                SDKLog.i("Third SDK guangdiantong reward 当前时间: " + SystemClock.elapsedRealtime());
                // Example: with an expiry of 60000, a clock reading of 58999 is below 59000 and
                // the ad plays. A reading of 59000 is not below 59000, so the expiry branch runs
                // instead.
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000)) {//广告展示检查2：当前广告必须处于有效期内（预留 1 秒余量）
                    rewardVideoAD.showAD();
                } else {
                    SDKLog.i("Third SDK guangdiantong reward error : 激励视频广告已过期，请再次请求广告后进行广告展示");
                    rewardedVideosListener.onRewardedVideoPlaybackError();
                }
            } else if (rewardedVideosListener != null) {
                SDKLog.i("Third SDK guangdiantong reward error : 此条广告已经展示过，请再次请求广告后进行广告展示");
                rewardedVideosListener.onRewardedVideoPlaybackError();
            }
        } else if (rewardedVideosListener != null) {
            SDKLog.i("Third SDK guangdiantong rewardedVideos not load");
            rewardedVideosListener.onRewardedVideoPlaybackError();
        }
    }

    /**
     * adConfig goes on to the normal path because it supplies the splash timeout.
     */
    public void loadSplash(final Activity activity, final AdConfig adConfig, final String posId, final SplashListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                normal_loadSplash(activity, adConfig, posId, listener);
            }

            @Override
            public void onError() {
                listener.onError("Random test load splash failed.", ADBoxErrorCodeEnum.TEST_LOAD_SPLASH_FAILED);
            }

            @Override
            public void onTimeout() {
                normal_loadSplash(activity, adConfig, posId, listener);
            }
        });
    }

    /**
     * The container is added to the activity before the ad object is built. No load call follows
     * the constructor, and the timeout from adConfig is the last argument. The new SplashAD is
     * kept in no field.
     */
    private void normal_loadSplash(final Activity activity, AdConfig adConfig, final String posId, final SplashListener listener) {
        if (!TextUtils.isEmpty(getAppId())) {
            // adConfig is dereferenced here and again for the timeout, so a null config throws
            // instead of reaching listener.onError.
            SDKLog.i("====>>>>>>>" + adConfig.toString());
            mActivity = activity;
            new SplashAD(mActivity, addRootView(mActivity), getAppId(), posId, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    SDKLog.i("Third SDK guangdiantong splash onADDismissed");
                    listener.onAdDismiss();
                    // The host hears of the dismiss first, and then the overlay container is
                    // detached from the activity.
                    backActivity();
                }

                @Override
                public void onNoAD(AdError adError) {
                    SDKLog.i("Third SDK guangdiantong splash adError :" + adError.getErrorMsg());
                    // No ad: the overlay container goes, as on dismiss.
                    backActivity();
                    listener.onError(adError.getErrorMsg(), adError.getErrorCode());
                }

                @Override
                public void onADPresent() {
                    SDKLog.i("Third SDK guangdiantong splash onADPresent");
                    listener.onAdShow();
                }

                @Override
                public void onADClicked() {
                    SDKLog.i("Third SDK guangdiantong splash onADClicked");
                    listener.onAdClick();
                }

                @Override
                public void onADTick(long l) {
                    // Ticks only log, so the host gets no countdown updates.
                    SDKLog.i("Third SDK guangdiantong splash onADTick");
                }

                @Override
                public void onADExposure() {
                    SDKLog.i("Third SDK guangdiantong splash onADExposure");
                    // Library exposure is reported to the host as onAdTimeOver, which is the only
                    // callback that maps to it.
                    listener.onAdTimeOver();
                }
            }, adConfig.getSplashTimeOut());
        } else {
            SDKLog.i("Third SDK guangdiantong splash error : appid is null");
            listener.onError("GDT load splash failed, appid is null", ADBoxErrorCodeEnum.GDT_LOAD_SPLASH_NO_APPID);
        }
    }

    /**
     * Empties and detaches the container that addRootView added. It reads frameLayout, which only
     * addRootView sets, so it relies on a splash having been started. The parent check covers a
     * container that is already detached.
     */
    private void backActivity() {
        ViewGroup parent = (ViewGroup) frameLayout.getParent();
        if (frameLayout.getChildCount() > 0) {
            frameLayout.removeAllViews();
        }
        if (parent != null) {
            parent.removeView(frameLayout);
        }
    }

    /**
     * addContentView adds a MATCH_PARENT layer on top of the activity's existing content. The
     * splash therefore covers the screen without replacing the activity's own layout.
     */
    private FrameLayout addRootView(Activity activity) {
        frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(frameLayout, layout);
        return frameLayout;
    }

    /**
     * Only the unified banner and unified interstitial are destroyed here. The legacy banner,
     * legacy interstitial, rewarded and splash objects are left as they are.
     */
    public void onDestory() {
        if (null != unifiedBannerView) {
            unifiedBannerView.destroy();
        }
        if (null != unifiedInterstitialAD) {
            unifiedInterstitialAD.destroy();
        }
    }

    public void loadBanner(Activity activity, AdConfig adConfig, String posId, final BannerListener listener) {
        // The local copy means the callback hands over this call's view even if a later loadBanner
        // has reassigned bannerView.
        final BannerView loaded = bannerView = new BannerView(activity, ADSize.BANNER, appId, posId);
        bannerView.setRefresh(30);
        // The listener is attached after construction but before loadAD, so it receives every
        // callback from this load.
        bannerView.setADListener(new BannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                SDKLog.i("Third SDK guangdiantong banner onNoAD :" + adError.getErrorMsg());
                listener.onBannerFailed(adError.getErrorMsg(), adError.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                SDKLog.i("Third SDK guangdiantong banner onADReceiv");
                listener.onBannerLoaded(loaded);
            }

            @Override
            public void onADExposure() {
                SDKLog.i("Third SDK guangdiantong banner onADExposure");
            }

            @Override
            public void onADClosed() {
                SDKLog.i("Third SDK guangdiantong banner onADClosed");
            }

            @Override
            public void onADClicked() {
                SDKLog.i("Third SDK guangdiantong banner onADClicked");
                listener.onBannerClicked();
            }

            @Override
            public void onADLeftApplication() {
                SDKLog.i("Third SDK guangdiantong banner onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay() {
                SDKLog.i("Third SDK guangdiantong banner onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay() {
                SDKLog.i("Third SDK guangdiantong banner onADCloseOverlay");
            }
        });
        bannerView.loadAD();
    }


    /**
     * No listener is stored by this path, so interstitialShow has nothing to report a
     * show-before-load to.
     */
    public void interstitialLoad(Activity activity, AdConfig adConfig, String posId, final InterstitialListener listener) {
        interstitialAD = new InterstitialAD(activity, appId, posId);
        interstitialAD.setADListener(new InterstitialADListener() {
            @Override
            public void onADReceive() {
                SDKLog.i("Third SDK guangdiantong Interstitial onADReceive");
                listener.onInterstitialLoaded();
            }

            @Override
            public void onNoAD(AdError adError) {
                SDKLog.i("Third SDK guangdiantong Interstitial onNoAD :" + adError.getErrorMsg());
                listener.onInterstitialFailed(adError.getErrorMsg(), adError.getErrorCode());
            }

            @Override
            public void onADOpened() {
                SDKLog.i("Third SDK guangdiantong Interstitial onADOpened");
                listener.onInterstitialShown();
            }

            @Override
            public void onADExposure() {
                SDKLog.i("Third SDK guangdiantong Interstitial onADExposure");
            }

            @Override
            public void onADClicked() {
                SDKLog.i("Third SDK guangdiantong Interstitial onADClicked");
                listener.onInterstitialClicked();
            }

            @Override
            public void onADLeftApplication() {
                SDKLog.i("Third SDK guangdiantong Interstitial onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                SDKLog.i("Third SDK guangdiantong Interstitial onADClosed");
                listener.onInterstitialClosed();
            }
        });
        interstitialAD.loadAD();
    }

    /**
     * When no legacy interstitial was created, this returns silently, unlike interstitialShowTwo.
     * It also shows the object without checking that onADReceive fired.
     */
    public void interstitialShow() {
        if (null != interstitialAD) {
            interstitialAD.show();
        }
    }
}
