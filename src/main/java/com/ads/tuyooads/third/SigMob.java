/*
 * Connects the SigMob ad SDK to this ad box's listener interfaces for SDK start-up, interstitial,
 * rewarded video and splash ads; the banner entry point only logs. Each public load or init first
 * runs ADBoxRandomTest: its error branch reports a TEST_ failure code to the caller, and its
 * normal and timeout branches both call the matching normal_ method. The interstitial and rewarded
 * loads each build a wrapper listener bound to one slot id, store it with the caller's listener in
 * SigMobListenerMap under that slot, and set it on the shared WindRewardedVideoAd before loadAd.
 * The show methods need a prior load: they check readiness for the last slot loaded, set that
 * slot's stored wrapper again and show on mActivity. A splash ad is placed in a full-screen
 * FrameLayout added to the activity, which is removed again when the splash closes or fails.
 */
package com.ads.tuyooads.third;

import android.app.Activity;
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
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.sigmob.windad.rewardedVideo.WindVideoAdRequest;

/**
 * Per-object state is limited to the last interstitial and rewarded slot ids and listeners, the
 * splash container and the show activity. Listeners keyed by placement are kept in
 * SigMobListenerMap.getInstance() instead, so a callback for any slot can still find the listener
 * stored for it.
 */
public class SigMob {
    /**
     * Splash container created by addRootView and detached by backActivity. Only the latest
     * container is referenced, and the field is not cleared after detaching, so backActivity can
     * run on the same container more than once.
     */
    private FrameLayout frameLayout;
    /**
     * Slot of the most recent rewarded load. rewardedShow checks readiness and fetches the wrapper
     * with it, so a show always targets the last slot loaded, not an earlier one.
     */
    private String rewardedVideosSlotId;
    /**
     * Listener of the most recent rewarded load, read only by rewardedShow for its not-ready and
     * exception reports. Event callbacks use the listener captured by each wrapper instead, so a
     * later load does not redirect them.
     */
    private RewardedVideosListener rewardedVideosListener;
    /**
     * Slot of the most recent interstitial load; interstitialShow checks readiness, fetches the
     * wrapper and builds its request with this value.
     */
    private String interstitialSlotId;
    /**
     * Listener of the most recent interstitial load, read only by interstitialShow when the ad is
     * not ready or showing throws.
     */
    private InterstitialListener interstitialListener;

    /**
     * Host activity passed to the SDK by both show methods; it must hold an activity before
     * interstitialShow or rewardedShow runs.
     */
    private Activity mActivity;

    /**
     * Only stores the activity for later shows; starting the SDK is done separately by init.
     */
    public void onActivityCreate(Activity activity) {
        SDKLog.i("Third SDK SigMob onActivityCreate: " + activity);
        // The interstitial, rewarded and splash loads also overwrite mActivity (the banner load
        // does not), so the latest of these calls wins.
        mActivity = activity;
    }

    /**
     * Only logs; no listener map entry, SDK object or splash container is released here.
     */
    public void onActivityDestory() {
        SDKLog.i("Third SDK SigMob onActivityDestory");
    }

    /**
     * Start-up entry point. The test gate's onError reports TEST_INIT_FAILED without calling the
     * SDK, while onNormal and onTimeout both go on to normal_init, so a timeout still starts the
     * SDK.
     */
    public void init(final ProviderConfig providerConfig, final ThirdSDKManger.HInitListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK SigMob ADBoxRandomTest >> init");
                normal_init(providerConfig, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK SigMob ADBoxRandomTest >> init error");
                listener.onInitializationFailed(ADBoxErrorCodeEnum.TEST_INIT_FAILED, "Random test init failed.", AlriTraChannel.SIGMOB);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK SigMob ADBoxRandomTest >> init time out");
                normal_init(providerConfig, listener);
            }
        });
    }

    /**
     * Sets the debug flag on the shared WindAds object, then starts it with the app id and key
     * from providerConfig, using providerConfig's activity rather than mActivity. Success is
     * reported as soon as startWithOptions returns without throwing; any Exception from these
     * steps is reported as SIGMOB_INIT_FAILED with its message, which may be null.
     */
    private void normal_init(ProviderConfig providerConfig, ThirdSDKManger.HInitListener listener) {
        try {
            WindAds ads = WindAds.sharedAds();
            SDKLog.i("Third SDK SigMob setDebugEnable: " + providerConfig.isDebug());
            ads.setDebugEnable(providerConfig.isDebug());
            WindAdOptions options = new WindAdOptions(providerConfig.getAppId(), providerConfig.getAppkey());
            ads.startWithOptions(providerConfig.getActivity(), options);
            SDKLog.i("Third SDK SigMob init success");
            listener.onInitializationSuccess(AlriTraChannel.SIGMOB);
        } catch (Exception e) {
            SDKLog.i("Third SDK SigMob init failed: " + e.getMessage());
            listener.onInitializationFailed(ADBoxErrorCodeEnum.SIGMOB_INIT_FAILED, e.getMessage(), AlriTraChannel.SIGMOB);
            e.printStackTrace();
        }
    }

    //banner没有
    public void loadBanner(final Activity activity, AdConfig adConfig, final String slotId, final BannerListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK SigMob ADBoxRandomTest >> load banner");
                normal_loadBanner(activity, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK SigMob ADBoxRandomTest >> load banner error");
                listener.onBannerFailed("Random test load banner failed.", ADBoxErrorCodeEnum.TEST_LOAD_BANNER_FAILED);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK SigMob ADBoxRandomTest >> load banner time out");
                normal_loadBanner(activity, slotId, listener);
            }
        });
    }

    /**
     * Only logs that banners are not supported: no SDK request is made and the listener is not
     * called, so this path gives the caller neither a load result nor a failure.
     */
    private void normal_loadBanner(final Activity activity, final String slotId, final BannerListener listener) {
        SDKLog.i("Third SDK SigMob banner no support");
    }

    /**
     * onError reports TEST_LOAD_INTERS_FAILED to the listener; onNormal and onTimeout run
     * normal_interstitialLoad. adConfig is not passed on.
     */
    public void interstitialLoad(final Activity activity, AdConfig adConfig, final String slotId, final InterstitialListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK SigMob ADBoxRandomTest >> load interstitial");
                normal_interstitialLoad(activity, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK SigMob ADBoxRandomTest >> load interstitial error");
                listener.onInterstitialFailed("Random test load interstitial failed.", ADBoxErrorCodeEnum.TEST_LOAD_INTERS_FAILED);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK SigMob ADBoxRandomTest >> load interstitial time out");
                normal_interstitialLoad(activity, slotId, listener);
            }
        });
    }

    /**
     * Records this load in the fields read by interstitialShow, builds a wrapper that captures
     * slotId and listener, stores both in SigMobListenerMap under slotId, then sets the wrapper
     * and requests the ad. Because the wrapper keeps its own slotId and listener, it stays tied to
     * this load even after later loads change the fields.
     */
    private void normal_interstitialLoad(Activity activity, final String slotId, final InterstitialListener listener) {
        mActivity = activity;
        interstitialListener = listener;
        interstitialSlotId = slotId;

        final WindRewardedVideoAd windRewardAd = WindRewardedVideoAd.sharedInstance();
        // Interstitials are served through the same shared WindRewardedVideoAd instance as
        // rewarded video, and that instance holds one listener at a time. Whichever load ran last
        // owns it, so every callback below compares placementId with the slotId captured here and
        // otherwise forwards to the listener stored in SigMobListenerMap for that placement, or,
        // for a rewarded load's placement, to the wrapper stored for it, which handles it as its
        // own. If neither is stored, the event is only logged.
        WindRewardedVideoAdListener videoAdListener = new WindRewardedVideoAdListener() {

            /**
             * 插屏广告开始缓存加载成功回调
             *
             * @param placementId
             */
            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {
                // Only logged; a preload success is not forwarded for any slot, so callers first
                // learn of a loaded ad from onVideoAdLoadSuccess.
                if (placementId.equals(slotId)) {
                    SDKLog.i("Third SDK SigMob Interstitial onVideoAdPreLoadSuccess 插屏广告开始缓存加载成功: " + placementId);
                } else {
                    SDKLog.i("Third SDK SigMob Interstitial onVideoAdPreLoadSuccess 插屏广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                }
            }

            /**
             * 插屏广告开始缓存加载失败回调
             *
             * @param placementId
             */
            @Override
            public void onVideoAdPreLoadFail(String placementId) {
                // For its own slot this reports SIGMOB_LOAD_INTERS_FAILED_START to the captured
                // listener, not the interstitialListener field. For another slot a stored
                // interstitial listener takes priority; only if none is stored does that slot's
                // stored wrapper get the event, and since the slot is its own, its own-slot branch
                // handles it.
                if (placementId.equals(slotId)) {
                    SDKLog.i("Third SDK SigMob Interstitial onVideoAdPreLoadFail 插屏广告开始缓存加载错误: " + placementId);
                    listener.onInterstitialFailed("SigMob interstitial failed to start load::" + placementId, ADBoxErrorCodeEnum.SIGMOB_LOAD_INTERS_FAILED_START);
                }else{
                    SDKLog.i("Third SDK SigMob Interstitial onVideoAdPreLoadFail 插屏广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                    if(SigMobListenerMap.getInstance().getInterstitialListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getInterstitialListenerFromMap(placementId).onInterstitialFailed("SigMob interstitial failed to start load::" + placementId, ADBoxErrorCodeEnum.SIGMOB_LOAD_INTERS_FAILED_START);
                    }else if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId).onVideoAdPreLoadFail(placementId);
                    }
                }

            }

            /**
             *
             * 插屏的精确回调
             * @param placementId
             */
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                if (placementId.equals(slotId)) {
                    SDKLog.i("Third SDK SigMob Interstitial onVideoAdLoadSuccess 插屏广告数据返回成功: " + placementId);
                    // Only this callback reports onInterstitialLoaded; the preload callbacks for
                    // the same slot either only log or report a failure.
                    listener.onInterstitialLoaded();
                }else{
                    SDKLog.i("Third SDK SigMob Interstitial onVideoAdLoadSuccess 插屏广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                    if(SigMobListenerMap.getInstance().getInterstitialListenerFromMap(placementId) != null) {
                        SigMobListenerMap.getInstance().getInterstitialListenerFromMap(placementId).onInterstitialLoaded();
                    }else if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId).onVideoAdLoadSuccess(placementId);
                    }
                }
            }

            /**
             * 插屏加载失败
             *
             * @param windAdError
             * @param placementId
             */
            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
                if (placementId.equals(slotId)) {
                    SDKLog.i("Third SDK SigMob Interstitial onVideoAdLoadError 插屏广告数据返回错误: " + placementId+ " ,ErrorCode: "+windAdError.getErrorCode() + " ,ErrorMsg: "+windAdError.toString());
                    // The message is the SDK error text, then "::", then the placement id, so a
                    // failure on slot A ends in "::A". The SDK's own error code is passed through,
                    // not an ADBoxErrorCodeEnum value.
                    listener.onInterstitialFailed(windAdError.toString()+"::"+placementId, windAdError.getErrorCode());
                }else{
                    SDKLog.i("Third SDK SigMob Interstitial onVideoAdLoadError 插屏广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                    if(SigMobListenerMap.getInstance().getInterstitialListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getInterstitialListenerFromMap(placementId).onInterstitialFailed(windAdError.toString()+"::"+placementId, windAdError.getErrorCode());
                    }else if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId).onVideoAdLoadError(windAdError, placementId);
                    }
                }
            }

            /**
             * 插屏打开回调
             *
             * @param placementId
             */
            @Override
            public void onVideoAdPlayStart(String placementId) {
                if (placementId.equals(slotId)) {
                    SDKLog.i("Third SDK SigMob Interstitial onVideoAdPlayStart 插屏广告播放开始: " + placementId);
                    // The caller's shown event is tied to play start; there is no separate
                    // callback for the ad appearing before playback.
                    listener.onInterstitialShown();
                }else{
                    SDKLog.i("Third SDK SigMob Interstitial onVideoAdPlayStart 插屏广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                    if(SigMobListenerMap.getInstance().getInterstitialListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getInterstitialListenerFromMap(placementId).onInterstitialShown();
                    }else if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId).onVideoAdPlayStart(placementId);
                    }
                }
            }

            /**
             * 插屏视频播放结束回调
             *
             * @param placementId
             */
            @Override
            public void onVideoAdPlayEnd(String placementId) {
                // Play end has no interstitial callback: for this slot it is only logged, and for
                // another slot only a stored wrapper receives it, skipping the interstitial
                // listener map. A rewarded slot's wrapper can therefore still report its
                // completion through here.
                if (placementId.equals(slotId)) {
                    SDKLog.i("Third SDK SigMob Interstitial onVideoAdPlayEnd 插屏广告播放结束: " + placementId);
                }else{
                    SDKLog.i("Third SDK SigMob Interstitial onVideoAdPlayEnd 插屏广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                    if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId).onVideoAdPlayEnd(placementId);
                    }
                }
            }

            /**
             * 插屏点击回调
             *
             * @param placementId
             */
            @Override
            public void onVideoAdClicked(String placementId) {
                if (placementId.equals(slotId)) {
                    SDKLog.i("Third SDK SigMob Interstitial onVideoAdClicked 插屏广告CTA点击事件监听: " + placementId);
                    listener.onInterstitialClicked();
                }else{
                    SDKLog.i("Third SDK SigMob Interstitial onVideoAdClicked 插屏广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                    if(SigMobListenerMap.getInstance().getInterstitialListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getInterstitialListenerFromMap(placementId).onInterstitialClicked();
                    }else if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId).onVideoAdClicked(placementId);
                    }
                }
            }

            /**
             * 插屏关闭回调
             *
             * @param info
             * @param placementId
             */
            @Override
            public void onVideoAdClosed(WindRewardInfo info, String placementId) {
                // isComplete() only chooses the log line; onInterstitialClosed fires either way,
                // so a skipped and a finished interstitial look the same to the caller.
                if (placementId.equals(slotId)) {
                    if (info.isComplete()) {
                        SDKLog.i("Third SDK SigMob Interstitial onVideoAdClosed 插屏广告完整播放，给予奖励: " + placementId);
                    } else {
                        SDKLog.i("Third SDK SigMob Interstitial onVideoAdClosed 插屏广告关闭: " + placementId);
                    }
                    listener.onInterstitialClosed();
                }else{
                    SDKLog.i("Third SDK SigMob Interstitial onVideoAdClosed 插屏广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                    if(SigMobListenerMap.getInstance().getInterstitialListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getInterstitialListenerFromMap(placementId).onInterstitialClosed();
                    }else if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId).onVideoAdClosed(info, placementId);
                    }
                }
            }

            /**
             * 插屏播放失败
             *
             * @param windAdError
             * @param placementId
             */
            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                // A play error goes through onInterstitialFailed, the same callback as a load
                // failure, with the SDK's error text and code in the same format.
                if(placementId.equals(slotId)) {
                    SDKLog.i("Third SDK SigMob Interstitial onVideoAdPlayError 插屏广告播放错误: " + placementId + " ,ErrorCode: "+windAdError.getErrorCode() + " ,ErrorMsg: "+windAdError.toString());
                    listener.onInterstitialFailed(windAdError.toString()+"::"+placementId, windAdError.getErrorCode());
                }else{
                    SDKLog.i("Third SDK SigMob Interstitial onVideoAdPlayError 插屏广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                    if(SigMobListenerMap.getInstance().getInterstitialListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getInterstitialListenerFromMap(placementId).onInterstitialFailed(windAdError.toString()+"::"+placementId, windAdError.getErrorCode());
                    }else if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId).onVideoAdPlayError(windAdError, placementId);
                    }
                }
            }
        };

        // An earlier load of this slot may have left its wrapper and interstitial listener in the
        // map; both are cleared and then replaced with this load's pair, so later callbacks for
        // the slot reach the new listener. The rewarded listener entry for the slot is not touched
        // here, but a rewarded load's wrapper stored under the same slot is replaced.
        if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(slotId) != null){
            SDKLog.i("Third SDK SigMob Interstitial listener map: " + SigMobListenerMap.getInstance().getSigMobListenerFromMap(slotId));
            SigMobListenerMap.getInstance().setSigMobListenerInMap(slotId, null);
            SigMobListenerMap.getInstance().setInterstitialListenerInMap(slotId, null);
        }else{
            SDKLog.i("Third SDK SigMob Interstitial listener map: " + SigMobListenerMap.getInstance().getSigMobListenerFromMap(slotId));
        }
        SigMobListenerMap.getInstance().setSigMobListenerInMap(slotId, videoAdListener);
        SigMobListenerMap.getInstance().setInterstitialListenerInMap(slotId, listener);

        // Set only after the map is updated, so the entry that other wrappers forward to already
        // exists when this request's callbacks start.
        windRewardAd.setWindRewardedVideoAdListener(videoAdListener);
        // These request arguments match the request rebuilt in interstitialShow for the same slot;
        // the rewarded path passes true in the third position instead of false.
        WindVideoAdRequest adRequest = new WindVideoAdRequest(slotId, null, false, null);
        windRewardAd.loadAd(adRequest);
    }

    /**
     * Shows the ad for the last interstitial slot loaded. The stored wrapper is set on the shared
     * instance again before show because a later load of any slot may have replaced it; otherwise
     * the show's callbacks would reach that other wrapper and arrive here only through its
     * forwarding.
     */
    public void interstitialShow() {
        try {
            final WindRewardedVideoAd windRewardAd = WindRewardedVideoAd.sharedInstance();
            if (windRewardAd.isReady(interstitialSlotId)) {
                WindRewardedVideoAdListener videoAdListener = SigMobListenerMap.getInstance().getSigMobListenerFromMap(interstitialSlotId);
                // A ready ad with no stored wrapper is only logged, and interstitialListener gets
                // no callback in that case.
                if(videoAdListener != null){
                    WindVideoAdRequest adRequest = new WindVideoAdRequest(interstitialSlotId, null, false, null);
                    windRewardAd.setWindRewardedVideoAdListener(videoAdListener);
                    // mActivity is the activity from the latest interstitial, rewarded or splash load,
                    // or from onActivityCreate if no load has run since.
                    windRewardAd.show(mActivity, adRequest);
                }else{
                    //listener为空
                    SDKLog.i("Third SDK SigMob interstitial 插屏广告没有回调");
                }
            } else {
                //没有准备好
                if (interstitialListener != null) {
                    // Not-ready is reported as SIGMOB_SHOW_INTERS_NO_LOAD, but only once a load
                    // has set interstitialListener; otherwise nothing is reported.
                    SDKLog.i("Third SDK SigMob interstitial not load");
                    interstitialListener.onInterstitialFailed("SigMob interstitial not load", ADBoxErrorCodeEnum.SIGMOB_SHOW_INTERS_NO_LOAD);
                }
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            // Only IllegalArgumentException is caught, from the readiness check or the show; it
            // becomes SIGMOB_SHOW_INTERS_EXCEPTION, and other exception types pass on to the
            // caller.
            SDKLog.i("Third SDK SigMob interstitial 插屏广告异常");
            if (interstitialListener != null) {
                interstitialListener.onInterstitialFailed("SigMob interstitial show exception", ADBoxErrorCodeEnum.SIGMOB_SHOW_INTERS_EXCEPTION);
            }
            illegalArgumentException.printStackTrace();
        }
    }

    /**
     * onError reports TEST_LOAD_REWARD_FAILED; onNormal and onTimeout run normal_rewardedLoad, as
     * with interstitials.
     */
    public void rewardedLoad(final Activity activity, AdConfig adConfig, final String slotId, final RewardedVideosListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK SigMob ADBoxRandomTest >> load rewardedVideo");
                normal_rewardedLoad(activity, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK SigMob ADBoxRandomTest >> load rewardedVideo error");
                listener.onRewardedVideoLoadFailure("Random test load rewardedVideo failed.", ADBoxErrorCodeEnum.TEST_LOAD_REWARD_FAILED);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK SigMob ADBoxRandomTest >> load rewardedVideo time out");
                normal_rewardedLoad(activity, slotId, listener);
            }
        });
    }

    /**
     * Follows the same steps as normal_interstitialLoad, but stores the caller's listener with
     * setRewardedVideosListenerInMap, sets rewardedVideosSlotId and rewardedVideosListener for
     * rewardedShow, and maps SDK events to RewardedVideosListener callbacks.
     */
    private void normal_rewardedLoad(Activity activity, final String slotId, final RewardedVideosListener listener) {
        mActivity = activity;
        rewardedVideosListener = listener;
        rewardedVideosSlotId = slotId;

        final WindRewardedVideoAd windRewardAd = WindRewardedVideoAd.sharedInstance();
        // Callbacks for another placement go as in normal_interstitialLoad: to the rewarded
        // listener stored for it, else to its stored wrapper (an interstitial load's).
        WindRewardedVideoAdListener videoAdListener = new WindRewardedVideoAdListener() {

            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {
                // Only logged, as for interstitials; a loaded ad is reported from
                // onVideoAdLoadSuccess.
                if (placementId.equals(slotId)) {
                    SDKLog.i("Third SDK SigMob Reward onVideoAdPreLoadSuccess 激励视频广告缓存加载成功: " + placementId);
                } else {
                    SDKLog.i("Third SDK SigMob Reward onVideoAdPreLoadSuccess 激励视频广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                }
            }

            /**
             * 激励视频开始缓存加载失败回调
             *
             * @param placementId
             */
            @Override
            public void onVideoAdPreLoadFail(String placementId) {
                if (placementId.equals(slotId)) {
                    SDKLog.i("Third SDK SigMob Reward onVideoAdPreLoadFail 激励视频广告缓存加载错误: " + placementId);
                    listener.onRewardedVideoLoadFailure("SigMob rewardedVideo failed to start load::" + placementId, ADBoxErrorCodeEnum.SIGMOB_LOAD_REWARD_FAILED_START);
                }else{
                    SDKLog.i("Third SDK SigMob Reward onVideoAdPreLoadFail 激励视频广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                    if(SigMobListenerMap.getInstance().getRewardedVideosListenerFromMap(placementId) != null){
                        // When forwarded to another slot's rewarded listener, the message is only
                        // the log text plus placement id and the code is -1, not
                        // SIGMOB_LOAD_REWARD_FAILED_START, so the same failure reads differently
                        // depending on which wrapper received it.
                        SigMobListenerMap.getInstance().getRewardedVideosListenerFromMap(placementId).onRewardedVideoLoadFailure("激励视频广告缓存加载错误: " + placementId, -1);
                    }else if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId).onVideoAdPreLoadFail(placementId);
                    }
                }
            }

            /**
             * onVideoAdLoadError()和onVideoAdLoadSuccess()的回调表示当前视频广告数据返回
             *
             * @param placementId
             */
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                if (placementId.equals(slotId)) {
                    SDKLog.i("Third SDK SigMob Reward onVideoAdLoadSuccess 激励视频广告数据返回成功: " + placementId);
                    listener.onRewardedVideoLoadSuccess();
                }else{
                    SDKLog.i("Third SDK SigMob Reward onVideoAdLoadSuccess 激励视频广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                    if(SigMobListenerMap.getInstance().getRewardedVideosListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getRewardedVideosListenerFromMap(placementId).onRewardedVideoLoadSuccess();
                    }else if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId).onVideoAdLoadSuccess(placementId);
                    }
                }

            }

            /**
             * 激励视频加载失败
             *
             * @param windAdError
             * @param placementId
             */
            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
                if (placementId.equals(slotId)) {
                    SDKLog.i("Third SDK SigMob Reward onVideoAdLoadError 激励视频广告数据返回错误: " + placementId+ " ,ErrorCode: "+windAdError.getErrorCode() + " ,ErrorMsg: "+windAdError.toString());
                    // Error text and SDK code are passed through in the same "text::placement"
                    // form as the interstitial wrapper.
                    listener.onRewardedVideoLoadFailure(windAdError.toString()+"::"+placementId, windAdError.getErrorCode());
                }else{
                    SDKLog.i("Third SDK SigMob Reward onVideoAdLoadError 激励视频广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                    if(SigMobListenerMap.getInstance().getRewardedVideosListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getRewardedVideosListenerFromMap(placementId).onRewardedVideoLoadFailure(windAdError.toString()+"::"+placementId, windAdError.getErrorCode());
                    }else if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId).onVideoAdLoadError(windAdError, placementId);
                    }
                }
            }

            /**
             * 激励视频广告开始播放
             *
             * @param placementId
             */
            @Override
            public void onVideoAdPlayStart(String placementId) {
                if (placementId.equals(slotId)) {
                    SDKLog.i("Third SDK SigMob Reward onVideoAdPlayStart 激励视频广告播放开始: " + placementId);
                    listener.onRewardedVideoStarted();
                }else{
                    SDKLog.i("Third SDK SigMob Reward onVideoAdPlayStart 激励视频广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                    if(SigMobListenerMap.getInstance().getRewardedVideosListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getRewardedVideosListenerFromMap(placementId).onRewardedVideoStarted();
                    }else if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId).onVideoAdPlayStart(placementId);
                    }
                }
            }

            /**
             * 激励视频广告播放结束回调，若想给予播放激励，则在此回调中实现
             *
             * @param placementId
             */
            @Override
            public void onVideoAdPlayEnd(String placementId) {
                if (placementId.equals(slotId)) {
                    SDKLog.i("Third SDK SigMob Reward onVideoAdPlayEnd 激励视频广告播放结束: " + placementId);
                    // Completion is reported at play end with a null argument, not at close; the
                    // close callback only logs isComplete(). So onRewardedVideoCompleted fires
                    // whenever the SDK reports play end for this slot.
                    listener.onRewardedVideoCompleted(null);
                }else{
                    SDKLog.i("Third SDK SigMob Reward onVideoAdPlayEnd 激励视频广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                    if(SigMobListenerMap.getInstance().getRewardedVideosListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getRewardedVideosListenerFromMap(placementId).onRewardedVideoCompleted(null);
                    }else if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId).onVideoAdPlayEnd(placementId);
                    }
                }
            }

            /**
             * 激励视频CTA点击事件回调
             *
             * @param placementId
             */
            @Override
            public void onVideoAdClicked(String placementId) {
                if (placementId.equals(slotId)) {
                    SDKLog.i("Third SDK SigMob Reward onVideoAdClicked 激励视频广告CTA点击事件监听: " + placementId);
                    listener.onRewardedVideoClicked();
                }else{
                    SDKLog.i("Third SDK SigMob Reward onVideoAdClicked 激励视频广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                    if(SigMobListenerMap.getInstance().getRewardedVideosListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getRewardedVideosListenerFromMap(placementId).onRewardedVideoClicked();
                    }else if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId).onVideoAdClicked(placementId);
                    }

                }
            }

            /**
             * 激励视频广告关闭时的回调
             *
             * @param info
             * @param placementId
             */
            @Override
            public void onVideoAdClosed(WindRewardInfo info, String placementId) {
                if (placementId.equals(slotId)) {
                    if (info.isComplete()) {
                        SDKLog.i("Third SDK SigMob Reward onVideoAdClosed 激励视频广告完整播放，给予奖励: " + placementId);
                    } else {
                        SDKLog.i("Third SDK SigMob Reward onVideoAdClosed 激励视频广告关闭: " + placementId);
                    }
                    // onRewardedVideoClosed fires whether or not the play was complete, after the
                    // completion event from play end if there was one.
                    listener.onRewardedVideoClosed();
                }else{
                    SDKLog.i("Third SDK SigMob Reward onVideoAdClosed 激励视频广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                    if(SigMobListenerMap.getInstance().getRewardedVideosListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getRewardedVideosListenerFromMap(placementId).onRewardedVideoClosed();
                    }else if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId).onVideoAdClosed(info, placementId);
                    }
                }

            }

            /**
             * 激励视频广告播放错误回调
             *
             * @param windAdError
             * @param placementId
             */
            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                if(placementId.equals(slotId)) {
                    SDKLog.i("Third SDK SigMob Reward onVideoAdPlayError 激励视频广告播放错误: " + placementId + " ,ErrorCode: "+windAdError.getErrorCode() + " ,ErrorMsg: "+windAdError.toString());
                    // The caller gets no error details here: onRewardedVideoPlaybackError takes no
                    // arguments, and the SDK error is only logged.
                    listener.onRewardedVideoPlaybackError();
                }else{
                    SDKLog.i("Third SDK SigMob Reward onVideoAdPlayError 激励视频广告错误回调: " + placementId + " 进入 " + slotId + " 回调中");
                    if(SigMobListenerMap.getInstance().getRewardedVideosListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getRewardedVideosListenerFromMap(placementId).onRewardedVideoPlaybackError();
                    }else if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId) != null){
                        SigMobListenerMap.getInstance().getSigMobListenerFromMap(placementId).onVideoAdPlayError(windAdError, placementId);
                    }
                }

            }
        };

        // Same replacement as in normal_interstitialLoad, but for the rewarded listener entry; an
        // interstitial listener stored under the same slot is left in place.
        if(SigMobListenerMap.getInstance().getSigMobListenerFromMap(slotId) != null){
            SDKLog.i("Third SDK SigMob RewardedVideo listener map: " + SigMobListenerMap.getInstance().getSigMobListenerFromMap(slotId));
            SigMobListenerMap.getInstance().setSigMobListenerInMap(slotId, null);
            SigMobListenerMap.getInstance().setRewardedVideosListenerInMap(slotId, null);
        }else{
            SDKLog.i("Third SDK SigMob RewardedVideo listener map: " + SigMobListenerMap.getInstance().getSigMobListenerFromMap(slotId));
        }
        SigMobListenerMap.getInstance().setSigMobListenerInMap(slotId, videoAdListener);
        SigMobListenerMap.getInstance().setRewardedVideosListenerInMap(slotId, listener);

        windRewardAd.setWindRewardedVideoAdListener(videoAdListener);
        // Built with true in the third position, the same arguments rewardedShow rebuilds for this
        // slot.
        WindVideoAdRequest adRequest = new WindVideoAdRequest(slotId, null, true, null);
        windRewardAd.loadAd(adRequest);
    }

    /**
     * Same steps as interstitialShow for rewardedVideosSlotId. The not-ready and
     * IllegalArgumentException cases both surface as onRewardedVideoPlaybackError, the callback a
     * failed playback also gives, so the caller cannot tell these apart from the callback alone.
     */
    public void rewardedShow() {
        try {
            final WindRewardedVideoAd windRewardAd = WindRewardedVideoAd.sharedInstance();
            if (windRewardAd.isReady(rewardedVideosSlotId)) {
                WindRewardedVideoAdListener videoAdListener = SigMobListenerMap.getInstance().getSigMobListenerFromMap(rewardedVideosSlotId);
                if(videoAdListener != null){
                    WindVideoAdRequest adRequest = new WindVideoAdRequest(rewardedVideosSlotId, null, true, null);
                    windRewardAd.setWindRewardedVideoAdListener(videoAdListener);
                    windRewardAd.show(mActivity, adRequest);
                }else{
                    //listener为空
                    SDKLog.i("Third SDK SigMob RewardedVideo 激励视频没有回调");
                }
            } else {
                //没有准备好
                if (rewardedVideosListener != null) {
                    SDKLog.i("Third SDK SigMob rewardedVideos not load");
                    rewardedVideosListener.onRewardedVideoPlaybackError();
                }
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            SDKLog.i("Third SDK SigMob RewardedVideo 激励视频异常");
            if (rewardedVideosListener != null) {
                rewardedVideosListener.onRewardedVideoPlaybackError();
            }
            illegalArgumentException.printStackTrace();
        }
    }

    /**
     * onError reports TEST_LOAD_SPLASH_FAILED through the splash listener's onError; the other two
     * branches run normal_loadSplash.
     */
    public void loadSplash(final Activity activity, final AdConfig adConfig, final String slotId, final SplashListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK SigMob ADBoxRandomTest >> load splash");
                normal_loadSplash(activity, adConfig, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK SigMob ADBoxRandomTest >> load splash error");
                listener.onError("Random test load splash failed.", ADBoxErrorCodeEnum.TEST_LOAD_SPLASH_FAILED);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK SigMob ADBoxRandomTest >> load splash time out");
                normal_loadSplash(activity, adConfig, slotId, listener);
            }
        });
    }

    /**
     * Builds the splash request, wraps the caller's listener so that failure and close also detach
     * the container, then creates WindSplashAD with a new full-screen container. No reference to
     * the WindSplashAD is kept, so the splash reaches the caller only through this listener.
     */
    private void normal_loadSplash(Activity activity, final AdConfig adConfig, String slotId, final SplashListener listener) {
        mActivity = activity;

        WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(slotId, null, null);
        splashAdRequest.setDisableAutoHideAd(false);
        splashAdRequest.setFetchDelay(3);
        splashAdRequest.setAppTitle("");
        splashAdRequest.setAppDesc("");

        WindSplashADListener windSplashADListener = new WindSplashADListener() {
            @Override
            public void onSplashAdSuccessPresentScreen() {
                SDKLog.i("Third SDK SigMob splash onSplashAdSuccessPresentScreen 开屏广告开始展示");
                // The container stays attached after the splash is shown, until the close or
                // failure callback removes it.
                listener.onAdShow();
            }

            @Override
            public void onSplashAdFailToPresent(WindAdError windAdError, String placementId) {
                SDKLog.i("Third SDK SigMob splash onSplashAdFailToPresent 开屏广告展示失败: " + placementId+ " ,ErrorCode: "+windAdError.getErrorCode() + " ,ErrorMsg: "+windAdError.toString());
                // The container is removed before onError so the activity's own views are
                // uncovered by the time the caller handles the error.
                backActivity();
                listener.onError(windAdError.toString()+"::"+placementId, windAdError.getErrorCode());
            }

            @Override
            public void onSplashAdClicked() {
                SDKLog.i("Third SDK SigMob splash onSplashAdClicked 开屏广告点击");
                listener.onAdClick();
            }

            @Override
            public void onSplashClosed() {
                SDKLog.i("Third SDK SigMob splash onSplashClosed 开屏广告关闭");
                // Removed before onAdDismiss for the same reason as on failure: the caller
                // continues with the overlay already gone.
                backActivity();
                listener.onAdDismiss();
            }
        };

        // addRootView runs as an argument, so frameLayout is set and attached before the
        // WindSplashAD constructor starts. A second splash replaces frameLayout, and backActivity
        // then acts on the newer container.
        new WindSplashAD(activity, addRootView(activity), splashAdRequest, windSplashADListener);
    }

    /**
     * Detaches the splash container: clears its children, then removes it from its parent if still
     * attached. A second call finds no children and no parent and has no further effect, so
     * running it after both the failure and close callbacks changes nothing.
     */
    private void backActivity() {
        if (frameLayout != null) {
            //移除所有子控件
            if (frameLayout.getChildCount() > 0) {
                frameLayout.removeAllViews();
            }
            //从父控件中移除自身
            ViewGroup parent = (ViewGroup) frameLayout.getParent();
            if (parent != null) {
                parent.removeView(frameLayout);
            }
        }
    }

    private FrameLayout addRootView(Activity activity) {
        // Each call creates a new container and overwrites frameLayout, so only the latest one can
        // be detached through backActivity.
        frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // addContentView places the full-size FrameLayout over the activity's existing content,
        // which is the region the splash is drawn in.
        activity.addContentView(frameLayout, layoutParams);
        return frameLayout;
    }
}
