/*
 * Connects the Mintegral SDK to the caller's interstitial and rewarded-video listener interfaces.
 * onApplicationCreate reads the app id and signature from manifest meta-data and starts the SDK,
 * and init then only reports readiness. Each public load except interstitialLoad goes through
 * ADBoxRandomTest first: a normal or timed-out result runs the real load, and an error result
 * reports a test failure instead. A real load builds a new SDK handler, keeps it and the caller's
 * listener in fields, routes SDK callbacks to that listener and starts loading. The matching show
 * method reads those fields, so a show depends on an earlier load.
 */
package com.ads.tuyooads.third;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.error.ADBoxErrorCodeEnum;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.thirdSDK.ThirdSDKManger;
import com.ads.tuyooads.utils.ADBoxRandomTest;
import com.ads.tuyooads.utils.SDKLog;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.Map;

public class MintegralChina {

    private Activity activity;

    /**
     * Filled by onApplicationCreate. It stays null if the package lookup throws before any value
     * is read.
     */
    private String appId;
    private String appSign;

    /**
     * Set only by the interstitial-video path, and used by interstitialShow2 to report a show
     * attempted before any load.
     */
    private InterstitialListener interstitialListener;
    private MTGInterstitialVideoHandler mtgInterstitialVideoHandler;
    /**
     * Handler for the plain interstitial path (interstitialLoad and interstitialShow), kept apart
     * from the video handler above.
     */
    private MTGInterstitialHandler mtgInterstitialHandler;

    private RewardedVideosListener rewardedVideosListener;
    private MTGRewardVideoHandler mMTGRewardVideoHandler;

    /**
     * onNormal and onTimeout both run the real init, so a timeout counts as a normal result. Only
     * onError skips it.
     */
    public void init(ProviderConfig providerConfig, ThirdSDKManger.HInitListener listener){

        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                normal_init(providerConfig, listener);
            }

            @Override
            public void onError() {
                // Codes 1000xx mark random-test failures, kept apart from the 9000xx codes this
                // adapter uses for init, load, show and not-loaded failures.
                listener.onInitializationFailed(ADBoxErrorCodeEnum.TEST_INIT_FAILED, "Random test init failed.", AlriTraChannel.MINTEGRAL);

            }

            @Override
            public void onTimeout() {
                normal_init(providerConfig, listener);
            }
        });
    }

    /**
     * The SDK is started in onApplicationCreate, so this only reports success. If the success
     * callback itself throws, the catch sends a failure with MINTEGRALCHINA_INIT_FAILED to the
     * same listener.
     */
    private void normal_init(ProviderConfig providerConfig, ThirdSDKManger.HInitListener listener){

        try {

            SDKLog.i("Third SDK MintegralChina init success");
            listener.onInitializationSuccess(AlriTraChannel.MINTEGRAL);

        } catch (Exception e) {

            SDKLog.i("Third SDK MintegralChina init failed");
            listener.onInitializationFailed(ADBoxErrorCodeEnum.MINTEGRALCHINA_INIT_FAILED, e.getMessage(), AlriTraChannel.MINTEGRAL);

            e.printStackTrace();
        }
    }

    /**
     * adConfig is not used. Loading goes through the same random-test gate as init.
     */
    public void interstitialLoad2(Activity activity, AdConfig adConfig, String tagId, InterstitialListener listener) {

        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                normal_interstitialLoad2(activity, tagId, listener);
            }

            @Override
            public void onError() {
                listener.onInterstitialFailed("Random test load interstitial failed.", ADBoxErrorCodeEnum.TEST_LOAD_INTERS_FAILED);
            }

            @Override
            public void onTimeout() {
                normal_interstitialLoad2(activity, tagId, listener);
            }
        });
    }

    /**
     * Each call replaces the stored handler and listener, so interstitialShow2 shows only the
     * latest load. Callbacks from an earlier handler still reach the listener captured by their
     * own anonymous class.
     */
    private void normal_interstitialLoad2(Activity activity, String tagId, InterstitialListener listener) {

        interstitialListener = listener;
        mtgInterstitialVideoHandler = new MTGInterstitialVideoHandler(activity, tagId);
        InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {
            @Override
            public void onLoadSuccess(String unitId) {
                // Only logged. The caller hears of the load in onVideoLoadSuccess, once the video
                // resource is ready.
                SDKLog.i("Third SDK MintegralChina interstitial onLoadSuccess" + unitId);
            }

            @Override
            public void onVideoLoadSuccess(String unitId) {
                SDKLog.i("Third SDK MintegralChina interstitial onVideoLoadSuccess" + unitId);
                listener.onInterstitialLoaded();
            }

            /**
             * 广告加载失败
             * @param message 错误信息
             */
            @Override
            public void onVideoLoadFail(String message) {
                SDKLog.i("Third SDK MintegralChina interstitial onVideoLoadFail" + message);
                listener.onInterstitialFailed(message, ADBoxErrorCodeEnum.MINTEGRALCHINA_LOAD_INTERS_FAILED);
            }

            /**
             * 广告展示成功
             */
            @Override
            public void onAdShow() {
                SDKLog.i("Third SDK MintegralChina interstitial onAdShow");
                listener.onInterstitialShown();
            }

            /**
             * 广告关闭
             */
            @Override
            public void onAdClose(boolean isCompleteView) {
                SDKLog.i("Third SDK MintegralChina interstitial onAdClose");
                listener.onInterstitialClosed();
            }

            /**
             * 广告展示失败时回调
             * @param message error message
             */
            @Override
            public void onShowFail(String message) {
                SDKLog.i("Third SDK MintegralChina interstitial onShowFail" + message);
                // Show failures use the same failure callback as load failures and differ only by
                // error code.
                listener.onInterstitialFailed(message, ADBoxErrorCodeEnum.MINTEGRALCHINA_SHOW_INTERS_FAILED);
            }

            /**
             * @param unitId 广告unitid
             */
            @Override
            public void onVideoAdClicked(String unitId) {
                SDKLog.i("Third SDK MintegralChina interstitial onVideoAdClicked" + unitId);
                listener.onInterstitialClicked();
            }

            /**
             * 播放完成
             */
            @Override
            public void onVideoComplete(String unitId) {
                // Completion and end-card events are only logged. The interstitial caller gets
                // shown, clicked and closed, but no completion.
                SDKLog.i("Third SDK MintegralChina interstitial onVideoComplete" + unitId);
            }

            /**
             * Endcard展示回调
             */
            @Override
            public void onEndcardShow(String id) {
                SDKLog.i("Third SDK MintegralChina interstitial onEndcardShow" + id);
            }
        };
        // The listener is attached before load() so that callbacks from the load reach it.
        mtgInterstitialVideoHandler.setInterstitialVideoListener(interstitialVideoListener);
        mtgInterstitialVideoHandler.load();
    }

    /**
     * Shows whatever handler the last interstitialLoad2 created. The not-loaded failure fires only
     * when no such load has run and a listener is stored, and otherwise nothing happens.
     */
    public void interstitialShow2() {

        if (mtgInterstitialVideoHandler != null) {
            mtgInterstitialVideoHandler.show();
        } else if (interstitialListener != null){
            SDKLog.i("Third SDK MintegralChina interstitial not load");
            interstitialListener.onInterstitialFailed("MintegralChina interstitial not load", ADBoxErrorCodeEnum.MINTEGRALCHINA_SHOW_INTERS_NO_LOAD);
        }
    }

    /**
     * adConfig is not used here either. A random-test error reports TEST_LOAD_REWARD_FAILED, and
     * normal or timeout runs the real load.
     */
    public void rewardedLoad(Activity activity, AdConfig adConfig, String tagId, RewardedVideosListener listener) {

        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                normal_rewardedLoad(activity, tagId, listener);
            }

            @Override
            public void onError() {
                listener.onRewardedVideoLoadFailure("Random test load rewardedVideo failed.", ADBoxErrorCodeEnum.TEST_LOAD_REWARD_FAILED);
            }

            @Override
            public void onTimeout() {
                normal_rewardedLoad(activity, tagId, listener);
            }
        });
    }

    /**
     * As with the interstitial video path, each call replaces the handler and listener that
     * rewardedShow uses.
     */
    private void normal_rewardedLoad(Activity activity, String tagId, RewardedVideosListener listener) {

        rewardedVideosListener = listener;
        mMTGRewardVideoHandler = new MTGRewardVideoHandler(activity, tagId);
        RewardVideoListener mtgRewardVideoListener = new RewardVideoListener() {
            /**
             * 广告数据加载成功回调
             * @param unitId 广告unitid
             */
            @Override
            public void onLoadSuccess(String unitId) {

                SDKLog.i("Third SDK MintegralChina reward onLoadSuccess: " + unitId);
            }

            /**
             * 视频资源加载成功回调
             * @param unitId 广告unitid
             */
            @Override
            public void onVideoLoadSuccess(String unitId) {
                SDKLog.i("Third SDK MintegralChina reward onVideoLoadSuccess: " + unitId);
                listener.onRewardedVideoLoadSuccess();
            }

            /**
             * 视频资源加载失败
             * @param message 错误信息
             */
            @Override
            public void onVideoLoadFail(String message) {
                SDKLog.i("Third SDK MintegralChina reward onVideoLoadFail: " + message);
                listener.onRewardedVideoLoadFailure(message, ADBoxErrorCodeEnum.MINTEGRALCHINA_LOAD_REWARD_FAILED);
            }

            /**
             * 广告展示成功回调
             */
            @Override
            public void onAdShow() {
                SDKLog.i("Third SDK MintegralChina reward onAdShow");
                listener.onRewardedVideoStarted();
            }

            /**
             * 广告展示失败
             * @param message 错误信息
             */
            @Override
            public void onShowFail(String message) {
                SDKLog.i("Third SDK MintegralChina reward onShowFail: " + message);
                // The SDK's message is logged but not passed on, since the playback-error callback
                // takes no arguments.
                listener.onRewardedVideoPlaybackError();
            }

            /**
             * 广告关闭回调
             */
            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                SDKLog.i("Third SDK MintegralChina reward onAdClose: " + rewardName);
                // A fully watched ad earns the reward, then closes. The reward name and amount
                // passed here are not forwarded, so the reward argument is null.
                if (isCompleteView) {
                    // For example, a fully watched ad gives completed(null) and then closed, while
                    // a skipped ad gives only closed.
                    listener.onRewardedVideoCompleted(null);
                }
                listener.onRewardedVideoClosed();
            }

            /**
             * 广告点击回调
             */
            @Override
            public void onVideoAdClicked(String unitId) {
                SDKLog.i("Third SDK MintegralChina reward onVideoAdClicked: " + unitId);
                listener.onRewardedVideoClicked();
            }

            /**
             * 视频播放完成回调
             */
            @Override
            public void onVideoComplete(String unitId) {
                // Completion is not signalled here. The caller's completed event fires on close,
                // when the SDK says the ad was fully watched.
                SDKLog.i("Third SDK MintegralChina reward onVideoComplete: " + unitId);
            }

            @Override
            public void onEndcardShow(String unitId) {
                // An end card also shows after a skip, so it says nothing of the reward.
                SDKLog.i("Third SDK MintegralChina reward onEndcardShow: " + unitId);
            }
        };
        mMTGRewardVideoHandler.setRewardVideoListener(mtgRewardVideoListener);
        //加载广告
        mMTGRewardVideoHandler.load();
    }

    /**
     * Show runs only when a handler exists and reports itself ready, and "1" is passed to the SDK
     * show call as given. Otherwise a playback error goes to the stored listener, or nothing
     * happens if no load has stored one.
     */
    public void rewardedShow() {
        if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()){
            mMTGRewardVideoHandler.show("1");
        }else if (rewardedVideosListener != null){
            SDKLog.i("Third SDK MintegralChina rewardedVideos not load");
            rewardedVideosListener.onRewardedVideoPlaybackError();
        }
    }

    public void onActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads credentials from the manifest and starts the SDK with them. Loads need the SDK
     * started, so this is meant to run at application start, before init.
     */
    public void onApplicationCreate(Application application) {

        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Object appIdObj = appInfo.metaData.get("mintegral.sdk.appId");
            // A numeric manifest meta-data value comes back as an Integer. For example, 12345 is
            // turned into the string "12345", and other values are cast to String.
            if (appIdObj instanceof Integer){
                appId = String.valueOf(appIdObj);
            } else {
                appId = (String) appIdObj;
            }
            appSign = appInfo.metaData.getString("mintegral.sdk.appSignature");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        // The SDK builds its configuration map from the id and signature, and init takes that map
        // with the Application.
        Map<String, String> map = sdk.getMTGConfigurationMap(appId, appSign);
        sdk.init(map,application);
        SDKLog.i("Third SDK MintegralChina init: AppId: " + appId);
    }

    /**
     * Unlike the other loads, this path has no random-test gate. The unit id is passed to the SDK
     * in a preload map under the key "unit_id".
     */
    public void interstitialLoad(Activity activity, AdConfig adConfig, String tagId, InterstitialListener listener) {

        Map<String,Object> preloadMap = new HashMap<String,Object>();
        preloadMap.put("unit_id", tagId);
        mtgInterstitialHandler = new MTGInterstitialHandler(activity,preloadMap);
        com.mintegral.msdk.out.InterstitialListener mtgInterstitialListener = new com.mintegral.msdk.out.InterstitialListener() {

            @Override
            public void onInterstitialLoadSuccess() {
                SDKLog.i("Third SDK MintegralChina Interstitial load");
                listener.onInterstitialLoaded();
            }

            @Override
            public void onInterstitialLoadFail(String errorMsg) {
                SDKLog.i("Third SDK MintegralChina Interstitial load failed: " + errorMsg);
                // Load failures reach the caller with code -1 rather than an ADBoxErrorCodeEnum
                // value.
                listener.onInterstitialFailed(errorMsg, -1);
            }

            @Override
            public void onInterstitialShowSuccess() {
                SDKLog.i("Third SDK MintegralChina Interstitial show");
                listener.onInterstitialShown();
            }

            @Override
            public void onInterstitialShowFail(String errorMsg) {
                // A show failure reaches the caller with code -1, like a load failure here.
                SDKLog.i("Third SDK MintegralChina Interstitial show failed: " + errorMsg);
                listener.onInterstitialFailed(errorMsg, -1);
            }

            @Override
            public void onInterstitialClosed() {
                SDKLog.i("Third SDK MintegralChina Interstitial closed");
                listener.onInterstitialClosed();
            }

            @Override
            public void onInterstitialAdClick() {
                SDKLog.i("Third SDK MintegralChina Interstitial Ad clicked");
                listener.onInterstitialClicked();
            }
        };
        mtgInterstitialHandler.setInterstitialListener(mtgInterstitialListener);
        // preload() starts fetching the ad. Success or failure arrives through the listener set
        // just above.
        mtgInterstitialHandler.preload();
    }

    /**
     * Does nothing if interstitialLoad has never run, since this path keeps no listener to report
     * the miss to.
     */
    public void interstitialShow() {
        if (mtgInterstitialHandler != null){
            mtgInterstitialHandler.show();
        }
    }
}
