/*
 * Static entry points, each taking a JSON string from the JavaScript game layer, drive an ad SDK
 * and report every outcome back through JSBridgeUtil events on four channels: init, banner,
 * interstitial and video. The calls need an order: init stores the Activity context, initAdSDK
 * builds an SdkConfig and starts TYAdSdk, and only after its success callback do showBanner,
 * showInterstitialAd and loadVideo proceed. A rewarded video is loaded by loadVideo, parked in a
 * static field by its load-success callback, and later consumed once by showVideo. All state is
 * static and shared by every call: the context, the init flags, the video-loading flag and the
 * loaded video.
 */
package org.cocos2dx.javascript.ADBox;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ads.tuyooads.TYAdSdk;
import com.ads.tuyooads.channel.banner.BannerView;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.channel.interstitial.InterstitialAd;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.utils.SDKLog;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.JSBridgeUtil;
import org.json.JSONObject;

/**
 * Holds no instance state. Each method reads the same static fields, and SDK callbacks write them
 * later, so a method's result often depends on events that arrived after an earlier call returned.
 */
public class ADBox_JSBridge  {

    /**
     * Set by init and cast to Activity in initAdSDK and to AppActivity in the ad methods. A
     * context of another type makes those casts throw ClassCastException, which the catch blocks
     * report through notifyExceptionToJS.
     */
    private static Context mContext;

    /**
     * Becomes true only in onInitializationSuccess and false again on onInitializationFailed.
     * While false, showBanner and showInterstitialAd send -1 and loadVideo sends VideoNeedInit
     * instead of loading.
     */
    private static boolean mIsAdSDKInit = false;

    /**
     * Guards against overlapping init calls. Any of the four init callbacks or an exception clears
     * it, and while it is set a repeated initAdSDK returns with no event at all.
     */
    private static boolean mIsSDKIniting = false;

    /**
     * True from the start of a loadVideo request until load success, load failure, start, playback
     * error or an exception in loadVideo.
     */
    private static boolean mIsLoadRewardVideo = false;

    /**
     * Written with the adid of the most recent loadVideo request before the load begins, so it
     * holds that id even when the load later fails.
     */
    private static String mLastLoadVideoADID = "";

    /**
     * The loaded video waiting for showVideo. It is set only by onRewardedVideoLoadSuccess and
     * cleared by showVideo, so each loaded video is shown at most once through showVideo.
     */
    private static RewardedVideo mRewardedVideo = null;

    private static String LOG_TAG = "ADBox";

    /**
     * Must run before any other method here, because every other method except showVideo casts
     * mContext and would otherwise hit a null context.
     */
    public static void init(Context context)
    {
        mContext = context;
    }

    /**
     * Expects JSON with appId, adid, adServerUrl, clientId, cloudId, BIServerUrl, debug and
     * deviceid. optString turns a missing key into an empty string and optBoolean turns a missing
     * debug into false, so absent keys do not throw.
     */
    public static void initAdSDK(String data)
    {
        try {
            if (mIsSDKIniting) {
                return;
            }
            mIsSDKIniting = true;

            // The JSON is parsed after mIsSDKIniting is set. Any parse or config exception goes to
            // notifyExceptionToJS instead of an "adboxinit" event, and ends the init.
            JSONObject param = new JSONObject(data);
            SdkConfig.Builder builder = new SdkConfig.Builder()
                    .withGameId(param.optString("appId"))
                    .withAdid(param.optString("adid"))
                    .withAdboxServerUrl(param.optString("adServerUrl"))
                    .withClientId(param.optString("clientId"))
                    .withCloudId(param.optString("cloudId"))
                    .withBiServerUrl(param.optString("BIServerUrl"))
                   .withDebug(param.optBoolean("debug"));
            // A non-empty deviceid switches the builder into test mode for that device, and debug
            // is applied again on the same builder before it is built.
            String deviceid = param.optString("deviceid");
            if (!deviceid.isEmpty()) {
                builder.withDebug(param.optBoolean("debug"))
                .withTest(deviceid);
            }
            SdkConfig sdkConfig = builder.build();
            // The result arrives only through this listener. JavaScript learns of success or
            // failure from the init event, not from the return of this method.
            TYAdSdk.getInstance().init( (Activity) mContext, sdkConfig, new InitListener() {
                @Override
                public void onInitializationSuccess() {
                    mIsSDKIniting = false;
                    mIsAdSDKInit = true;
                    Log.i(LOG_TAG, "========>>>> onInitializationSuccess");
                    JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_INIT, ADBox_Const.VideoInitSuccess, "OK");
                }

                @Override
                public void onInitializationFailed() {
                    mIsSDKIniting = false;
                    mIsAdSDKInit = false;
                    Log.i(LOG_TAG, "========>>>> onInitializationFailed");
                    JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_INIT, ADBox_Const.VideoInitFailure, "Failed");
                }

                // The splash-channel callbacks only clear the in-progress flag. They leave
                // mIsAdSDKInit unchanged and send nothing to JavaScript.
                @Override
                public void onSplashChannelInitializationSuccess() {
                    mIsSDKIniting = false;
                    Log.i(LOG_TAG, "========>>>> onSplashChannelInitializationSuccess");
                }

                @Override
                public void onSplashChannelInitializationFailed() {
                    mIsSDKIniting = false;
                    Log.i(LOG_TAG, "========>>>> onSplashChannelInitializationFailed");
                }
            });
        }
        catch (Exception e) {
            // Clearing the flag here lets a later initAdSDK call retry after a bad JSON string or
            // a config error.
            mIsSDKIniting = false;
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }

    /**
     * Reads x, y, width, height and adid from the JSON. The banner is placed only when the SDK
     * reports it loaded, and the result goes out on the banner channel: 0 for success, -1 when not
     * initialised, -2 when the load fails.
     */
    public static void showBanner(String data) {
        try {
            if (!mIsAdSDKInit) {
                JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_BANNER, -1, "Adbox is not init");
                return;
            }
            JSONObject param = new JSONObject(data);

            // optInt truncates before widening to float, so x given as 12.7 becomes 12 and then
            // 12.0f. A missing x or y places the banner at 0.
            final float bannerX = param.optInt("x");
            final float bannerY = param.optInt("y");
            // A missing width or height falls back to 200 by 300. The same pair goes both to the
            // AdConfig request and to the layout params used when the view is added.
            final int bannerWidth = param.optInt("width", 200);
            final int bannerHeight = param.optInt("height", 300);
            // Each call builds a new BannerView and listener, and this class keeps no reference to
            // them.
            BannerView bannerView = new BannerView((AppActivity) mContext);
            bannerView.setADListener(new BannerListener() {
                @Override
                public void onBannerLoaded(View view) {
                    Log.i(LOG_TAG, "onBannerLoaded");
                    view.setX(bannerX);
                    view.setY(bannerY);
                    // Android throws IllegalStateException when a view that already has a parent
                    // is added again, so the loaded view is detached first.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    ((AppActivity) mContext).addContentView(view, new ViewGroup.LayoutParams(bannerWidth, bannerHeight));
                    JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_BANNER, 0, "OK");
                }

                @Override
                public void onBannerFailed(String errorMsg, int errorId) {
                    Log.i(LOG_TAG, "onBannerFailed" + errorMsg + ";" + errorId);
                    JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_BANNER, -2, "Failed");
                }
            });
            AdConfig adConfig = new AdConfig.Builder()
                    .withUnitId(param.optString("adid"))
                    .withWidth(bannerWidth)
                    .withHight(bannerHeight)
                    .build();

            bannerView.loadAd(adConfig);

        } catch (Exception e) {
            e.printStackTrace();
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }

    /**
     * Loads an interstitial and shows it as soon as it loads, with no separate show call. Success
     * events use code 0 and carry a JSON extra whose state is loaded, shown, clicked or closed.
     */
    public static void showInterstitialAd(String data) {
        try {
            if (!mIsAdSDKInit) {
                JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_INTERSTITIAL, -1, "Adbox is not init");
                return;
            }
            // InterstitialAD
            final InterstitialAd interstitialAd = new InterstitialAd((AppActivity) mContext);
            interstitialAd.setADListener(new InterstitialListener() {
                @Override
                public void onInterstitialLoaded() {
                    Log.i(LOG_TAG, "MainActivity  onInterstitialLoaded");
                    try {
                        JSONObject params = new JSONObject();
                        params.putOpt("state", "loaded");
                        JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_INTERSTITIAL, 0, "OK",params.toString());
                        // The loaded event is sent before showAd, so JavaScript sees loaded and
                        // then, through the callback, shown.
                        interstitialAd.showAd();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        JSBridgeUtil.notifyExceptionToJS(e);
                    }
                }

                @Override
                public void onInterstitialFailed(String errorMsg, int errorId) {
                    Log.i(LOG_TAG, "MainActivity  onInterstitialFailed:" + errorMsg + "::" + errorId);
                    // The message joins the SDK text and id, so errorMsg "timeout" with errorId 5
                    // reaches JavaScript as "timeout(5)".
                    JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_INTERSTITIAL, -2, errorMsg + "(" + errorId + ")");
                }

                @Override
                public void onInterstitialShown() {
                    super.onInterstitialShown();
                    Log.i(LOG_TAG, "MainActivity  onInterstitialShown");
                    try {
                        JSONObject params = new JSONObject();
                        params.putOpt("state", "shown");
                        JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_INTERSTITIAL, 0, "OK",params.toString());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        JSBridgeUtil.notifyExceptionToJS(e);
                    }
                }

                @Override
                public void onInterstitialClicked() {
                    super.onInterstitialClicked();
                    Log.i(LOG_TAG, "MainActivity  onInterstitialClicked");
                    try {
                        JSONObject params = new JSONObject();
                        params.putOpt("state", "clicked");
                        JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_INTERSTITIAL, 0, "OK",params.toString());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        JSBridgeUtil.notifyExceptionToJS(e);
                    }
                }

                @Override
                public void onInterstitialClosed() {
                    super.onInterstitialClosed();
                    Log.i(LOG_TAG, "MainActivity  onInterstitialClosed");
                    try {
                        JSONObject params = new JSONObject();
                        params.putOpt("state", "closed");
                        JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_INTERSTITIAL, 0, "OK",params.toString());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        JSBridgeUtil.notifyExceptionToJS(e);
                    }
                }
            });

            // The JSON is parsed only after the listener is attached. A parse failure jumps to the
            // outer catch, and no ad is loaded.
            JSONObject param = new JSONObject(data);
            // AdConfig
            AdConfig adConfig = new AdConfig.Builder().withUnitId(param.optString("adid")).build();
            // loadAD; the ad is shown once loaded, in onInterstitialLoaded
            interstitialAd.loadAd(adConfig);

        }catch (Exception e) {
            e.printStackTrace();
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }

    /**
     * Only loads; showing is a separate showVideo call made after JavaScript receives
     * VideoLoadSuccess. Every event goes on the video channel with an ADBox_Const code and, for
     * callbacks, a JSON extra holding state and extra.
     */
    public static void loadVideo(String data) {
        try {

            if (!mIsAdSDKInit) {
                JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_VIDEO, ADBox_Const.VideoNeedInit, "Adbox is not init");
                return;
            }
            // Checked after the init check, so before init the caller gets VideoNeedInit even
            // while a load flag is set.
            if (mIsLoadRewardVideo) {
                JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_VIDEO, ADBox_Const.VideoIsLoading,"rewardVideo is loading.");
                return;
            }
            // Only one reward-video load runs at a time. The flag is cleared on load success, load
            // failure, start, playback error and an exception here. While it is set, later calls
            // get VideoIsLoading.
            mIsLoadRewardVideo = true;

            // This local object lives only in the listener until load success copies it into
            // mRewardedVideo.
            final RewardedVideo rewardedVideo = new RewardedVideo((AppActivity) mContext);
            rewardedVideo.setADListener(new RewardedVideosListener() {
                @Override
                public void onRewardedVideoLoadSuccess() {
                    Log.i(LOG_TAG, "onRewardedVideoLoadSuccess");
                    try {
                        JSONObject extra = new JSONObject();
                        mIsLoadRewardVideo = false;
                        // Overwrites any earlier loaded video that was never shown, so only the
                        // newest one can be shown.
                        mRewardedVideo = rewardedVideo;

                        // Produces the extra {"state":"loaded","extra":""}. Only the completed
                        // callback fills extra with a value.
                        extra.putOpt("state", "loaded").put("extra", "");
                        JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_VIDEO,ADBox_Const.VideoLoadSuccess, "OK",extra.toString());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        JSBridgeUtil.notifyExceptionToJS(e);
                    }
                }

                @Override
                public void onRewardedVideoLoadFailure(String msg, int errorCode) {
                    mIsLoadRewardVideo = false;
                    SDKLog.i("onRewardedVideoLoadFailure:" + msg + "::" + errorCode);
                    JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_VIDEO,ADBox_Const.VideoLoadFailure, msg + "(" + errorCode + ")");
                }

                @Override
                public void onRewardedVideoStarted() {
                    super.onRewardedVideoStarted();
                    // Clearing the flag at start as well means a new load can begin while this
                    // video is still playing.
                    mIsLoadRewardVideo = false;
                    Log.i(LOG_TAG, "onRewardedVideoStarted");
                    try {
                        JSONObject extra = new JSONObject();
                        extra.putOpt("state", "started").put("extra", "");
                        JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_VIDEO,ADBox_Const.VideoStarted, "OK",extra.toString());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        JSBridgeUtil.notifyExceptionToJS(e);
                    }
                }

                @Override
                public void onRewardedVideoPlaybackError() {
                    super.onRewardedVideoPlaybackError();
                    mIsLoadRewardVideo = false;
                    Log.i(LOG_TAG, "onRewardedVideoPlaybackError");
                    try {
                        JSONObject extra = new JSONObject();
                        extra.putOpt("state", "playerror").put("extra", "");
                        JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_VIDEO,ADBox_Const.VideoPlaybackError, "OK",extra.toString());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        JSBridgeUtil.notifyExceptionToJS(e);
                    }
                }

                @Override
                public void onRewardedVideoClicked() {
                    super.onRewardedVideoClicked();
                    Log.i(LOG_TAG, "onRewardedVideoClicked");
                    try {
                        JSONObject extra = new JSONObject();
                        extra.putOpt("state", "clicked").put("extra", "");
                        JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_VIDEO,ADBox_Const.VideoClicked, "OK",extra.toString());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        JSBridgeUtil.notifyExceptionToJS(e);
                    }
                }

                @Override
                public void onRewardedVideoClosed() {
                    super.onRewardedVideoClosed();
                    Log.i(LOG_TAG, "onRewardedVideoClosed");
                    try {
                        JSONObject extra = new JSONObject();
                        extra.putOpt("state", "closed").put("extra", "");
                        JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_VIDEO,ADBox_Const.VideoClosed, "OK",extra.toString());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        JSBridgeUtil.notifyExceptionToJS(e);
                    }
                }

                @Override
                public void onRewardedVideoCompleted(String reward) {
                    // The reward string becomes the value of extra. With a null reward, org.json's
                    // put removes the key, so the extra then carries only state.
                    super.onRewardedVideoCompleted(reward);
                    Log.i(LOG_TAG, "onRewardedVideoCompleted" + reward);
                    try {
                        JSONObject extra = new JSONObject();
                        extra.putOpt("state", "completed").put("extra", reward);
                        JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_VIDEO,ADBox_Const.VideoCompleted, "OK",extra.toString());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        JSBridgeUtil.notifyExceptionToJS(e);
                    }
                }
            });

            JSONObject param = new JSONObject(data);
            // Recorded before the load starts, so a failing load still leaves this id in place.
            mLastLoadVideoADID = param.optString("adid");
            AdConfig videoConfig = new AdConfig.Builder().withUnitId(param.optString("adid")).build();
            rewardedVideo.loadAd(videoConfig);

        }
        catch (Exception e) {
            e.printStackTrace();
            // Clearing the flag lets the next loadVideo call try again instead of getting
            // VideoIsLoading.
            mIsLoadRewardVideo = false;
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }

    /**
     * Does not check mIsAdSDKInit. It depends only on whether a loaded video is waiting, and sends
     * VideoNeedLoad when none is.
     */
    public static void showVideo(String data) {
        if (mRewardedVideo == null)
        {
            Log.i(LOG_TAG, "rewardVideo is need load.");
            JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_ADBOX_VIDEO,ADBox_Const.VideoNeedLoad, "Adbox is not load video");
            return;
        }
        mRewardedVideo.showAd();
        // Cleared right after showAd, so a second showVideo without a new load gets VideoNeedLoad.
        // The shown video's listener still reports started, clicked, closed and completed events.
        mRewardedVideo = null;
    }

}
