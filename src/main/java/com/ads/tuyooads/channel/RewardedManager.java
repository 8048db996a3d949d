/*
 * Loads and shows rewarded video ads from several ad network SDKs for one placement id, forwarding
 * events to the app's RewardedVideosListener and posting a BI event at each step. createAdView
 * must run first to fill rewardMap with an SDK per channel. loadAd then fetches the ordered
 * provider list from the server and, unless the placement is locked as loading, tries providers
 * one at a time until one loads. A parallel path can instead start every provider at once and give
 * the first provider priority. The inner hook classes wrap the app listener for each load, set the
 * shared success fields that showAd reads, and report the extra reward info to the server after a
 * completed video closes.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.error.ADBoxErrorCodeEnum;
import com.ads.tuyooads.error.ADBoxErrorMessageEnum;
import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.networks.Api;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.RewardedSdks;
import com.ads.tuyooads.sdk.SdkRewarded;
import com.ads.tuyooads.thirdSDK.ThirdSDKManger;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;
import com.google.gson.Gson;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.request.PostRequest;
import com.alritra.component.network.response.SimpleResponse;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mActivity comes from AdManager and is set by createAdView. loadAd, the hooks and showAd all
 * share the fields below, and a new loadAd resets only hasCallback, topCallback and topSuccess, so
 * the rest carry over between loads.
 */
public class RewardedManager extends AdManager<RewardedVideosListener> {
    private static final String TAG = "RewardedManager";
    /**
     * Maps a channel name to the SDK instance used to load and show it. createAdView fills it and
     * every load and show path reads it, so while it is empty loadAd only logs an error.
     */
    private Map<String, SdkRewarded> rewardMap = new HashMap<>();
    /**
     * Scratch list that InitQueue fills in createAdView; it is cleared first because
     * getSuccessQueue adds to the list it is given.
     */
    private ArrayList<AlriTraChannel> rewardList = new ArrayList<>();
    /**
     * Non-top channels whose parallel load succeeded, in arrival order and without duplicates.
     * showAd plays and removes the head when there is no top result, and a completed parallel
     * video removes its own channel.
     */
    private ArrayList<AlriTraChannel> rewardStatus = new ArrayList<>();
    /**
     * Provider objects from the slot response, with the top provider first. The serial path
     * removes entries from the head as it tries them, so its length is the number of providers not
     * yet tried.
     */
    private JSONArray mProviders;
    /**
     * Set once the app has been told the parallel load's outcome, so later hook callbacks of the
     * same load do not report again; volatile so a write from one thread is seen by the others.
     */
    private volatile boolean hasCallback = false;
    /**
     * True once the top provider's parallel load has either succeeded or failed; after that a
     * backup success is reported right away.
     */
    private volatile boolean topCallback = false;
    /**
     * Parallel entries that were not started, either because no SDK matched or because the channel
     * already held a loaded backup ad.
     */
    private int failedSDKCount;
    /**
     * Parallel loads not yet resolved; requestAdSlotInfo seeds it with the provider count, and
     * each ParallelHook success or failure decrements it.
     */
    private int parallelCount;
    private AdConfig mConfig;
    /**
     * First provider of the slot response, which ParallelHook uses to tell whether a callback
     * comes from the top channel.
     */
    private JSONObject levelTop;
    private RewardedVideosListener listener;
    /**
     * Channel whose top-provider parallel load succeeded; showAd prefers it, and loadAd clears it.
     */
    private AlriTraChannel topSuccess;
    /**
     * Channel holding a loaded serial ad that has not been shown yet. SerialHook sets it on load
     * success and clears it on any show-time callback.
     */
    private AlriTraChannel serialSuccess;
    /**
     * JSON of the map passed to setExtraRewardInfo. It is handed to the app on completion and sent
     * to the server once the completed video closes, then cleared.
     */
    private String extraRewardInfo;
    /**
     * Timer of the latest serial attempt; SerialHook reads this field, not a copy, when it checks
     * for a timeout.
     */
    private ADBoxTimer<String> adBoxTimer;

    /**
     * Builds rewardMap from the channels InitQueue reports. It prefers a fresh instance from
     * newInstance and falls back to the registered shared SDK when that returns null. Entries from
     * earlier calls stay in the map, and a repeated channel overwrites its entry.
     */
    @Override
    public void createAdView(final Activity activity) {
        this.mActivity = activity;
        rewardList.clear();
        InitQueue.getInstance().getSuccessQueue(rewardList);
        for(AlriTraChannel alriTraChannel: rewardList){
            SdkRewarded sdk = RewardedSdks.get().getSDK(alriTraChannel.getChannel());
            if (sdk !=null) {
                SdkRewarded mSdk = (SdkRewarded)((AdSdk) sdk).newInstance();
                if(mSdk != null){
                    rewardMap.put(alriTraChannel.getChannel(), mSdk);
                }else {
                    rewardMap.put(alriTraChannel.getChannel(), sdk);
                }
            }else {
                SDKLog.i("RewardedManager createAdView don't find sdk channel ==> " + alriTraChannel.getChannel());
            }
        }
    }

    /**
     * Stores the app listener. Every hook and failure path calls it without a null check, so it
     * must be set before loadAd.
     */
    @Override
    public void setADListener(RewardedVideosListener listener){
        this.listener = listener;
    }

    /**
     * Stores the config, resets the parallel outcome flags and starts the slot request.
     * serialSuccess is left as it is, so the serial path can still reuse an unshown ad.
     */
    @Override
    public void loadAd(AdConfig config) {
        mConfig = config;
        if(rewardMap != null && rewardMap.size() > 0){
            hasCallback = false;
            topSuccess = null;
            topCallback = false;
            requestAdSlotInfo();
        }else{
            SDKLog.e("Please call createView before loadAd");
        }
    }

    /**
     * Posts the placement id to the load endpoint. From the response it stores the provider list
     * and the top provider, then starts the serial load unless another load of this placement id
     * holds the lock. Each failure reaches the listener as onRewardedVideoLoadFailure with its own
     * code: JSON parsing, HTTP error, or an exception while sending.
     */
    private void requestAdSlotInfo() {
        try{
            PostRequest post = EasyHttpManager.getInstance().post(Api.ADBOX_LOAD_15)
                    .upJson(EasyHttpManager.getInstance().prepareLoadParams(mConfig.getUnitId()));
            post.excute(new SimpleResponse<String>() {
                @Override
                public void onSuccess(String response) {
                    SDKLog.i("requestAdSlotInfo onSuccess :" + response);
                    try {
                        JSONObject data = new JSONObject(response);
                        // loadParallel is only logged; the serial path runs whatever its value is.
                        int loadParallel = data.optInt("loadParallel", 0);
                        SDKLog.i("=============>load loadParallel " + loadParallel);
                        // getJSONArray throws when the key is missing, and getJSONObject(0) throws
                        // on an empty array, so a response without providers ends in the JSON
                        // failure branch instead of starting an empty serial load.
                        JSONArray providers = data.getJSONArray("providers");
                        mProviders = providers;
                        // parallelCount is set even though this path loads serially; only
                        // ParallelHook reads it.
                        parallelCount = mProviders.length();
                        levelTop = providers.getJSONObject(0);
                        Boolean policyIdLoadStatus = StatusManager.getInstance().getPolicyIdLoadStatus(mConfig.getUnitId());
                        // The serial path sets the lock while an SDK load is in flight and
                        // releases it on the chain's final outcome, so a second loadAd for the
                        // same placement id during that time fails at once with LOAD_POLICYID.
                        if (policyIdLoadStatus != null && policyIdLoadStatus) {
                            listener.onRewardedVideoLoadFailure("PolicyId is loading.::"+mConfig.getUnitId(), ADBoxErrorCodeEnum.LOAD_POLICYID);
                            reportBiLog().withBIString("errCode",String.valueOf(ADBoxErrorCodeEnum.LOAD_POLICYID))
                                    .withBIString("errMsg","PolicyId is loading.::"+mConfig.getUnitId())
                                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                        }else{
                            loadAdBySerial();
                        }

                        // Posted after either branch, so slot config success is logged even when
                        // the load itself was refused.
                        reportBiLog()
                                .withBIString("providers","")
                                .withBIString("slotIds","")
                                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCCESS);

                    } catch (JSONException e) {
                        listener.onRewardedVideoLoadFailure(e.getMessage(), ADBoxErrorCodeEnum.Exception_JSON);
                        reportBiLog().withBIString("errCode",String.valueOf(ADBoxErrorCodeEnum.Exception_JSON))
                                .withBIString("errMsg",e.getMessage())
                                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ApiException e) {
                    SDKLog.i("requestAdSlotInfo onError :" + e.getMessage());
                    // The HTTP error code is kept inside the message as code::message, because the
                    // listener's code argument carries REQUEST_FAILED.
                    listener.onRewardedVideoLoadFailure(e.getCode() + "::" + e.getMessage(), ADBoxErrorCodeEnum.REQUEST_FAILED);
                    reportBiLog().withBIString("errCode",String.valueOf(ADBoxErrorCodeEnum.REQUEST_FAILED))
                            .withBIString("errMsg",e.getCode() + "::" + e.getMessage())
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL);
                }
            });
            // Logged once excute returns without throwing, to mark that the slot request was sent.
            reportBiLog().post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT);
        } catch (Exception e) {
            listener.onRewardedVideoLoadFailure(e.getMessage(), ADBoxErrorCodeEnum.Exception_HTTP);
            reportBiLog().withBIString("errCode",String.valueOf(ADBoxErrorCodeEnum.Exception_HTTP))
                    .withBIString("errMsg",e.getMessage())
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL);
            e.printStackTrace();
        }
    }

    /**
     * Tries providers in order until one is handed to an SDK. The map step ignores its index and
     * always takes and removes the head of mProviders, so each emission consumes one entry. filter
     * drops entries without a provider, and take(1) stops after the first entry kept, leaving the
     * rest for a retry. Example: with [bad, A, B], the first emission removes bad and drops it,
     * the second removes A and loads it, and mProviders is left as [B].
     */
    private void loadAdBySerial() {
        Flowable.range(0, mProviders.length())
                .map(new Function<Integer, JSONObject>() {
                    @Override
                    public JSONObject apply(Integer integer) throws Exception {
                        JSONObject jsonObject;
                        try {
                            jsonObject = mProviders.getJSONObject(0);
                            SDKLog.i("loadAdBySerial: apply JSONObject: " + jsonObject);
                            mProviders.remove(0);
                        }catch (Exception e){
                            SDKLog.i("loadAdBySerial: apply Exception");
                            mProviders.remove(0);
                            jsonObject = new JSONObject();
                        }
                        return jsonObject;
                    }
                })
                .filter(new Predicate<JSONObject>() {
                    @Override
                    public boolean test(JSONObject jsonObject) throws Exception {
                        String errMsg = "";
                        try{
                            SDKLog.i("loadAdBySerial: test JSONObject: " + jsonObject);
                            String provider = jsonObject.optString("provider");
                            if (TextUtils.isEmpty(provider)) {
                                errMsg += ADBoxErrorMessageEnum.LOAD_REWARD_NO_PROVIDER_JSON;
                                SDKLog.i("loadAdBySerial: test stop accept: " + errMsg);
                            } else {
                                SDKLog.i("loadAdBySerial: test go to accept");
                                return true;
                            }
                        }catch (Exception e) {
                            errMsg += e.getMessage();
                            SDKLog.i("loadAdBySerial: test Exception: " + errMsg);
                        }
                        // A rejected entry ends the chain with a failure and releases the lock
                        // only when it was the last one; otherwise the range moves on to the next
                        // head.
                        if (mProviders.length() <= 0) {
                            StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), false);
                            listener.onRewardedVideoLoadFailure(errMsg, ADBoxErrorCodeEnum.LOAD_REWARD_NO_PROVIDER_JSON);
                            reportBiLog().withBIString("mark","serial")
                                    .withBIString("errCode",String.valueOf(ADBoxErrorCodeEnum.LOAD_REWARD_NO_PROVIDER_JSON))
                                    .withBIString("errMsg",errMsg)
                                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                        }
                        // Every rejected entry is logged as a load failure, whether or not it ends
                        // the chain.
                        reportBiLog().withBIString("mark","serial")
                                .withBIString("errCode",String.valueOf(ADBoxErrorCodeEnum.LOAD_REWARD_NO_PROVIDER_JSON))
                                .withBIString("errMsg",errMsg)
                                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
                        return false;
                    }
                })
                .take(1)
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        try {
                            SDKLog.i("loadAdBySerial: accept JSONObject: " + jsonObject);
                            SDKLog.i("Rewarded Thread:"+Thread.currentThread());
                            // A missing params object makes the next line throw, which lands in
                            // the catch below and moves on like any other failed attempt.
                            final JSONObject params = jsonObject.optJSONObject("params");
                            String slotId = params.optString("slotId");
                            String provider = jsonObject.optString("provider");
                            AlriTraChannel alriTraChannel = AdboxManager.getInstance().getChannelByProvider(provider);
                            final SdkRewarded sdkRewarded = rewardMap.get(alriTraChannel.getChannel());
                            // A repeated load whose provider maps to the channel that already
                            // holds an unshown serial ad reports success at once, without loading
                            // again or starting a timer, and clears the policy id lock that an
                            // earlier attempt of the chain may have set.
                            if (serialSuccess!=null && serialSuccess.getChannel().equals(alriTraChannel.getChannel())){
                                SDKLog.i("============ 再次加载同一个已加载成功的激励视频 ============"+ alriTraChannel.getChannel() + "  policyId: " + mConfig.getUnitId()
                                        + "  slotId: " + slotId + "  slot name: " + jsonObject.optString("name") + "\n");
                                StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), false);
                                listener.onRewardedVideoLoadSuccess();
                                listener.onRewardedVideoLoadSuccess(slotId, alriTraChannel.getChannel());
                                return;
                            }
                            if (sdkRewarded != null) {
                                SDKLog.i("\r\n");
                                SDKLog.i("============begin load reward============");
                                SDKLog.i("============" + alriTraChannel.getChannel() + "  ,policyId: " + mConfig.getUnitId()
                                        + "  ,slotId: " + slotId + "  ,slot name: " + jsonObject.optString("name") + "\n");
                                SDKLog.i("============begin end reward============");
                                SDKLog.i("\r\n");
                                // Each attempt gets a fresh timer. Its timeout status for this
                                // slot id starts false, because SerialHook only acts on the SDK's
                                // callbacks while that status is false.
                                adBoxTimer = new ADBoxTimer<>();
                                adBoxTimer.setTimeoutStatus(slotId,false);
                                // Locks the placement id for the whole chain. The lock stays set
                                // across retries and is released on success or on the final
                                // failure.
                                StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), true);
                                final SerialHook serialHook = new SerialHook(slotId);
                                // On timeout, the hook's own failure handler is called with
                                // LOAD_TIMEOUT, so a timeout and an SDK failure share one path.
                                adBoxTimer.createAdTimer(ThirdSDKManger.getInstance().getLoadTimeout(), new ADBoxTimerListener() {
                                    @Override
                                    public void onTimeOut() {
                                        serialHook.onRewardedVideoLoadFailure("Load ad time out.::RewardedVideo", ADBoxErrorCodeEnum.LOAD_TIMEOUT);
                                    }
                                });
                                // The channel and the app listener are set before rewardedLoad,
                                // because the hook's callbacks read both.
                                serialHook.setAlriTraChannel(alriTraChannel);
                                serialHook.bindListener(listener);
                                sdkRewarded.rewardedLoad(mActivity, mConfig, slotId, serialHook);
                                reportBiLog().withBIString("mark","serial")
                                        .withBIString("slotId",slotId)
                                        .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);

                            } else {
                                SDKLog.i("No corresponding sdk found ："+alriTraChannel.getChannel());
                                // With no SDK for this channel, the next provider is tried, or the
                                // chain fails with LOAD_SDK_CONFIG when none are left.
                                if (mProviders.length() <= 0) {
                                    StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), false);
                                    listener.onRewardedVideoLoadFailure(ADBoxErrorMessageEnum.LOAD_SDK_CONFIG, ADBoxErrorCodeEnum.LOAD_SDK_CONFIG);
                                    reportBiLog().withBIString("mark","serial")
                                            .withBIString("errCode",String.valueOf(ADBoxErrorCodeEnum.LOAD_SDK_CONFIG))
                                            .withBIString("errMsg",ADBoxErrorMessageEnum.LOAD_SDK_CONFIG)
                                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                                } else {
                                    loadAdBySerial();
                                }
                                reportBiLog().withBIString("mark","serial")
                                        .withBIString("slotId",slotId)
                                        .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                        .withBIString("errCode",String.valueOf(ADBoxErrorCodeEnum.LOAD_SDK_CONFIG))
                                        .withBIString("errMsg",ADBoxErrorMessageEnum.LOAD_SDK_CONFIG)
                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
                            }
                        } catch (Exception e) {
                            SDKLog.i("loadAdBySerial: accept Exception");
                            // A load call that threw ends its attempt's timer too.
                            if (adBoxTimer != null) {
                                adBoxTimer.cancelAdTimer();
                            }
                            // As with a missing SDK, an exception moves on to the next provider
                            // while any remain, and otherwise ends the chain with
                            // LOAD_REWARD_EXCEPTION.
                            if (mProviders.length() <= 0) {
                                StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), false);
                                listener.onRewardedVideoLoadFailure(e.getMessage(), ADBoxErrorCodeEnum.LOAD_REWARD_EXCEPTION);
                                reportBiLog().withBIString("mark","serial")
                                        .withBIString("errCode",String.valueOf(ADBoxErrorCodeEnum.LOAD_REWARD_EXCEPTION))
                                        .withBIString("errMsg",e.getMessage())
                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                            } else {
                                loadAdBySerial();
                            }
                            reportBiLog().withBIString("mark","serial")
                                    .withBIString("errCode",String.valueOf(ADBoxErrorCodeEnum.LOAD_REWARD_EXCEPTION))
                                    .withBIString("errMsg",e.getMessage())
                                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
                        }
                    }
                });
    }

    /**
     * Starts every provider at once, reading mProviders by index without removing entries, and
     * gives each started load its own ParallelHook. A channel with no SDK, or one that already
     * holds a loaded backup in rewardStatus, counts toward failedSDKCount. When that count equals
     * the provider count, no load was started and the app gets LOAD_SDK_CONFIG. Example, starting
     * from zero with three providers: if two lack an SDK the count reaches 2 and the third loads;
     * if all three lack one, 3 - 3 = 0 triggers the failure.
     */
    private void loadAdByParallel() {
        Flowable.range(0, mProviders.length())
                .map(new Function<Integer, JSONObject>() {
                    @Override
                    public JSONObject apply(Integer integer) throws Exception {
                        return mProviders.getJSONObject(integer);
                    }
                })
                .filter(new Predicate<JSONObject>() {
                    @Override
                    public boolean test(JSONObject jsonObject) throws Exception {
                        return jsonObject != null;
                    }
                })
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(final JSONObject jsonObject) throws Exception {
                        JSONObject params = jsonObject.optJSONObject("params");
                        String slotId = params.optString("slotId");
                        String provider = jsonObject.optString("provider");
                        AlriTraChannel alriTraChannel = AdboxManager.getInstance().getChannelByProvider(provider);
                        SdkRewarded sdkRewarded = rewardMap.get(alriTraChannel.getChannel());
                        if (sdkRewarded != null && !rewardStatus.contains(alriTraChannel)) {
                            SDKLog.i("\r\n");
                            SDKLog.i("============begin load reward============");
                            SDKLog.i("============" + alriTraChannel.getChannel() + "\n");
                            SDKLog.i("============begin end reward============");
                            SDKLog.i("\r\n");
                            ParallelHook parallelHook = new ParallelHook(slotId);
                            parallelHook.setAlriTraChannel(alriTraChannel);
                            parallelHook.bindListener(listener);
                            sdkRewarded.rewardedLoad(mActivity, mConfig, slotId, parallelHook);
                            reportBiLog().withBIString("mark","parallel")
                                    .withBIString("slotId",slotId)
                                    .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);

                        } else {
                            failedSDKCount++;
                            if (mProviders.length() - failedSDKCount == 0) {
                                reportBiLog().withBIString("mark","parallel")
                                        .withBIString("errCode",String.valueOf(ADBoxErrorCodeEnum.LOAD_SDK_CONFIG))
                                        .withBIString("errMsg",ADBoxErrorMessageEnum.LOAD_SDK_CONFIG)
                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                                listener.onRewardedVideoLoadFailure(ADBoxErrorMessageEnum.LOAD_SDK_CONFIG, ADBoxErrorCodeEnum.LOAD_SDK_CONFIG);
                            }
                            reportBiLog().withBIString("mark","parallel")
                                    .withBIString("slotId",slotId)
                                    .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                    .withBIString("errCode",String.valueOf(ADBoxErrorCodeEnum.LOAD_SDK_CONFIG))
                                    .withBIString("errMsg",ADBoxErrorMessageEnum.LOAD_SDK_CONFIG)
                                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
                            SDKLog.i("No corresponding sdk found ："+alriTraChannel.getChannel());
                        }
                    }
                });

    }

    /**
     * Plays the best loaded ad on the UI thread: the top parallel result if there is one, else the
     * oldest backup in rewardStatus, which is removed once shown. A serial result is checked last.
     * When one is set it is shown as well, and the BI mark and provider become the serial ones.
     * topSuccess is not cleared here, while SerialHook clears serialSuccess once the SDK reports a
     * show event.
     */
    @Override
    public void showAd() {
        SDKLog.i("adbox reward video start showAd");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkRewarded sdkRewarded;
                String biMark = "serial";
                AlriTraChannel showad = null;
                if (topSuccess != null) {
                    biMark = "parallel";
                    sdkRewarded = rewardMap.get(topSuccess.getChannel());
                    if(sdkRewarded != null){
                        showad = topSuccess;
                        sdkRewarded.rewardedShow();
                    }
                } else {
                    // rewardStatus is kept in load order, so the earliest loaded backup is played
                    // first.
                    if (rewardStatus.size() > 0) {
                        biMark = "parallel";
                        AlriTraChannel reward = rewardStatus.get(0);
                        if (reward != null) {
                            sdkRewarded = rewardMap.get(reward.getChannel());
                            if(sdkRewarded != null){
                                showad = reward;
                                sdkRewarded.rewardedShow();
                                rewardStatus.remove(0);
                            }
                        }
                    }
                }
                if(serialSuccess != null){
                    biMark = "serial";
                    sdkRewarded = rewardMap.get(serialSuccess.getChannel());
                    if(sdkRewarded != null){
                        SDKLog.i("adbox reward video show serial Ad: "+serialSuccess);
                        showad = serialSuccess;
                        sdkRewarded.rewardedShow();
                    }
                }
                // showad stays null when no result was set or when its channel has no SDK in
                // rewardMap; the app then gets onRewardedVideoPlaybackError.
                if (showad == null) {
                    SDKLog.i("adbox reward video no Ad");
                    listener.onRewardedVideoPlaybackError();
                    reportBiLog().withBIString("mark",biMark).post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_NO_LOAD);
                }else {
                    reportBiLog().withBIString("mark",biMark)
                            .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(showad))
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW);
                }
            }
        });
    }


    @Override
    public void hideAd(AlriTraChannel channel) {

    }


    /**
     * Serializes the map with Gson and keeps it for the next completed video; a later call
     * replaces it. A null map becomes the text null, which is not empty, so notifyServerShowReward
     * would still send it.
     */
    public void setExtraRewardInfo(Map<String,String> map){
        extraRewardInfo = new Gson().toJson(map);
        SDKLog.i("setExtraRewardInfo------->>>" + extraRewardInfo);
    }

    /**
     * Returns a builder preloaded with the fields every event shares, with ctime in whole seconds.
     * It reads mConfig, so it needs loadAd to have run first.
     */
    private ReportBIEvent reportBiLog() {
        return ReportBIEvent.Builder()
                .withBIString("adid",AdboxManager.getInstance().getConfig().getAdid())
                .withBIString("policyId",mConfig.getUnitId())
                .withBIString("adType","rewarded")
                .withBIString("userId",AdboxManager.getInstance().getUserId())
                .withBIString("ctime",String.valueOf(System.currentTimeMillis()/1000));
    }

    /**
     * Posts the reward info to the reward endpoint together with the device uuid, adid, user id
     * and ctime in seconds, but only when rewardInfo is not empty; null or empty skips the
     * request. The response is only logged, and nothing is retried after an error or exception.
     */
    private void notifyServerShowReward(String rewardInfo){
        try {
            JSONObject json = new JSONObject();
            if(!TextUtils.isEmpty(rewardInfo)){
                json.put("uuid", EasyHttpManager.getInstance().getLocalUUID());
                json.put("adid", AdboxManager.getInstance().getAdid());
                json.put("userId", AdboxManager.getInstance().getUserId());
                json.put("ctime",System.currentTimeMillis()/1000);
                json.put("rewardInfo",rewardInfo);
                SDKLog.i("notify server show reward: " + json);
                PostRequest post = EasyHttpManager.getInstance().post(Api.ADBOX_REWARD_15)
                        .upJson(json.toString());
                post.excute(new SimpleResponse<String>() {
                    @Override
                    public void onSuccess(String response) {
                        SDKLog.i("notify server get reward success: " + response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        SDKLog.i("notify server get reward failed error: " + e.getMessage());
                    }
                });
            }else{
                SDKLog.i("no more notify server show reward");
            }
        }catch (Exception e) {
            SDKLog.i("notify server show reward exception");
            e.printStackTrace();
        }
    }

    /**
     * Wraps the app listener for one parallel load and turns several provider results into one
     * load outcome. The top provider's success is reported at once. Otherwise a backup is reported
     * as soon as the top has resolved, or once every load has reported. Play events are forwarded
     * with BI logging.
     */
    private class ParallelHook extends RewardedVideosListener {

        private RewardedVideosListener rewardedListener;
        /**
         * Set on completion, so the close that follows sends the reward info to the server once.
         */
        private boolean videoCompleteTag = false;
        private AlriTraChannel alriTraChannel;
        private String slotId;

        private ParallelHook(String slotId) {
            this.slotId = slotId;
        }

        private void setAlriTraChannel(AlriTraChannel alriTraChannel) {
            this.alriTraChannel = alriTraChannel;
        }

        private void bindListener(RewardedVideosListener rewardedListener) {
            this.rewardedListener = rewardedListener;
        }

        /**
         * Example with providers [A top, B, C]. B loads: count 2, rewardStatus [B], top
         * unresolved, no callback. A fails: count 1, topCallback true. C loads: count 0,
         * rewardStatus [B, C], and the first check below reports success. If A had loaded first,
         * success would have been reported at once.
         */
        @Override
        public void onRewardedVideoLoadSuccess() {
            // Decremented before any check, so the last outstanding load sees zero.
            --parallelCount;
            SDKLog.i("adbox reward video load success >>" + alriTraChannel.getChannel() + ", " + AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());
            // levelTop is resolved to a channel on each callback so it can be compared with this
            // hook's channel.
            AlriTraChannel topChannel = AdboxManager.getInstance().getChannelByProvider(AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());
            if (alriTraChannel.getChannel().equals(topChannel.getChannel())) {
                SDKLog.i("adbox reward level top load success >>>" + alriTraChannel.getChannel());
                // The top success is forwarded whatever hasCallback holds; topSuccess then makes
                // showAd prefer this channel.
                rewardedListener.onRewardedVideoLoadSuccess();
                topCallback = true;
                topSuccess = alriTraChannel;
                hasCallback = true;
                reportBiLog().withBIString("mark","parallel")
                        .withBIString("slotId",slotId)
                        .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
            } else {
                if (!alriTraChannel.getChannel().equals(topChannel.getChannel()) && !rewardStatus.contains(alriTraChannel)) {
                    rewardStatus.add(alriTraChannel);
                }
            }
            SDKLog.i("adbox reward video load success >>" + topCallback + ", " + rewardStatus.size() +"， "+ hasCallback);
            // Reports a backup once the top has resolved. The next check reports one once no loads
            // remain, whatever topCallback holds.
            if (topCallback && rewardStatus.size() > 0 && !hasCallback) {
                rewardedListener.onRewardedVideoLoadSuccess();
                reportBiLog().withBIString("mark","parallel")
                        .withBIString("slotId",slotId)
                        .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
                hasCallback = true;
            }
            if (parallelCount <= 0 && rewardStatus.size() > 0 && !hasCallback) {
                rewardedListener.onRewardedVideoLoadSuccess();
                reportBiLog().withBIString("mark","parallel")
                        .withBIString("slotId",slotId)
                        .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
                hasCallback = true;
            }
            reportBiLog().withBIString("mark","parallel")
                    .withBIString("slotId",slotId)
                    .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS);
        }

        /**
         * Counts this load as resolved, and a top failure marks the top as resolved. When this is
         * the last outstanding load and no callback came earlier, the app gets success if any
         * backup loaded, or else this failure's message and code.
         */
        @Override
        public void onRewardedVideoLoadFailure(String errMsg, int errCode) {
            SDKLog.i("adbox reward video load failed >>" + alriTraChannel.getChannel() +", slotId:"+slotId);
            SDKLog.i("adbox reward video load failed >>" + errMsg +", code:"+errCode);
            --parallelCount;
            AlriTraChannel topChannel = AdboxManager.getInstance().getChannelByProvider(AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());
            if (alriTraChannel.getChannel().equals(topChannel.getChannel()) && !hasCallback) {
                SDKLog.i("adbox reward leveltop load failed >>");
                topCallback = true;
            }
            if (parallelCount <= 0 && !hasCallback) {
                if(rewardStatus.size() >0){
                    rewardedListener.onRewardedVideoLoadSuccess();
                    reportBiLog().withBIString("mark","parallel")
                            .withBIString("slotId",slotId)
                            .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
                }else {
                    rewardedListener.onRewardedVideoLoadFailure(errMsg,errCode);
                    reportBiLog().withBIString("mark","parallel")
                            .withBIString("errCode",String.valueOf(errCode))
                            .withBIString("errMsg",errMsg)
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                }
                hasCallback = true;
            }
            reportBiLog().withBIString("mark","parallel")
                    .withBIString("slotId",slotId)
                    .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("errCode",String.valueOf(errCode))
                    .withBIString("errMsg",errMsg)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
        }

        @Override
        public void onRewardedVideoStarted() {
            super.onRewardedVideoStarted();
            // Counts the play for this channel in the ad cache under the reward type before
            // forwarding the event.
            AdboxManager.getInstance().getAdCache().addCount(alriTraChannel.getChannel(), PlayCache.AdType.REWARD);
            rewardedListener.onRewardedVideoStarted();
            reportBiLog().withBIString("mark","parallel")
                    .withBIString("slotId",slotId)
                    .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS);
        }

        @Override
        public void onRewardedVideoPlaybackError() {
            super.onRewardedVideoPlaybackError();
            rewardedListener.onRewardedVideoPlaybackError();
            reportBiLog().withBIString("mark","parallel")
                    .withBIString("slotId",slotId)
                    .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("errCode",String.valueOf(ADBoxErrorCodeEnum.SHOW_ERROR_REWARD))
                    .withBIString("errMsg",ADBoxErrorMessageEnum.SHOW_ERROR_REWARD)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL);
        }

        @Override
        public void onRewardedVideoClicked() {
            super.onRewardedVideoClicked();
            rewardedListener.onRewardedVideoClicked();
            reportBiLog().withBIString("mark","parallel")
                    .withBIString("slotId",slotId)
                    .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK);
        }

        @Override
        public void onRewardedVideoClosed() {
            super.onRewardedVideoClosed();
            rewardedListener.onRewardedVideoClosed();
            // The server is told only after the app has handled the close, and only when a
            // completion came first.
            if(videoCompleteTag){
                notifyServerShowReward(extraRewardInfo);
                videoCompleteTag = false;
                extraRewardInfo =null;
            }
            reportBiLog().withBIString("mark","parallel")
                    .withBIString("slotId",slotId)
                    .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE);
        }

        /**
         * Removes this channel from rewardStatus and reopens both outcome flags so the next
         * parallel load can report again. The app receives extraRewardInfo, not the SDK's
         * rewardInfo.
         */
        @Override
        public void onRewardedVideoCompleted(String rewardInfo) {
            super.onRewardedVideoCompleted(rewardInfo);
            rewardStatus.remove(alriTraChannel);
            topCallback = false;
            hasCallback = false;
            rewardedListener.onRewardedVideoCompleted(extraRewardInfo);
            videoCompleteTag = true;
            reportBiLog().withBIString("mark","parallel")
                    .withBIString("slotId",slotId)
                    .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_COMPLETE);
        }
    }

    /**
     * Wraps the app listener for one serial attempt. Load results count only while the latest
     * timer has not recorded a timeout, and a failure moves the chain to the next provider. Any
     * show-time callback clears serialSuccess, so the next load starts a fresh SDK load.
     */
    private class SerialHook extends RewardedVideosListener {

        private RewardedVideosListener rewardedListener;
        private AlriTraChannel alriTraChannel;
        private String slotId;
        private boolean videoCompleteTag = false;

        private SerialHook(String slotId) {
            this.slotId = slotId;
        }

        private void bindListener(RewardedVideosListener rewardedListener) {
            this.rewardedListener = rewardedListener;
        }

        private void setAlriTraChannel(AlriTraChannel alriTraChannel) {
            this.alriTraChannel = alriTraChannel;
        }

        /**
         * Cancels the timer, releases the placement lock and records serialSuccess for showAd,
         * then sends both success callbacks; the second names the slot id and the channel. A
         * success that arrives after a recorded timeout is dropped, and no ad is kept.
         */
        @Override
        public void onRewardedVideoLoadSuccess() {
            if(!adBoxTimer.getTimeoutStatus(slotId)){
                adBoxTimer.cancelAdTimer();
                StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), false);
                serialSuccess = alriTraChannel;
                rewardedListener.onRewardedVideoLoadSuccess();
                rewardedListener.onRewardedVideoLoadSuccess(slotId, alriTraChannel.getChannel());
                reportBiLog().withBIString("mark","serial")
                        .withBIString("slotId",slotId)
                        .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
                reportBiLog().withBIString("mark","serial")
                        .withBIString("slotId",slotId)
                        .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS);
            }
        }

        /**
         * A failure while providers remain retries through loadAdBySerial, which sets the lock
         * again. Only the last failure releases the lock and reaches the app.
         */
        @Override
        public void onRewardedVideoLoadFailure(String errMsg, int errCode) {
            if(!adBoxTimer.getTimeoutStatus(slotId)){
                adBoxTimer.cancelAdTimer();
                SDKLog.i("adbox reward video load failed >>" + alriTraChannel.getChannel()+", slotId:"+slotId);
                SDKLog.i("adbox reward video load failed >>" + errMsg+", code:"+errCode);
                if (mProviders.length() > 0) {
                    loadAdBySerial();
                } else {
                    StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), false);
                    rewardedListener.onRewardedVideoLoadFailure(errMsg, errCode);
                    reportBiLog().withBIString("mark","serial")
                            .withBIString("errCode",String.valueOf(errCode))
                            .withBIString("errMsg",errMsg)
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                }
                reportBiLog().withBIString("mark","serial")
                        .withBIString("slotId",slotId)
                        .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .withBIString("errCode",String.valueOf(errCode))
                        .withBIString("errMsg",errMsg)
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
            }

        }

        @Override
        public void onRewardedVideoStarted() {
            // Cleared on every show-time callback, so a later loadAd does not reuse an ad that has
            // already been shown.
            serialSuccess = null;
            super.onRewardedVideoStarted();
            AdboxManager.getInstance().getAdCache().addCount(alriTraChannel.getChannel(), PlayCache.AdType.REWARD);
            rewardedListener.onRewardedVideoStarted();
            reportBiLog().withBIString("mark","serial")
                    .withBIString("slotId",slotId)
                    .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS);
        }

        @Override
        public void onRewardedVideoPlaybackError() {
            serialSuccess = null;
            super.onRewardedVideoPlaybackError();
            rewardedListener.onRewardedVideoPlaybackError();
            reportBiLog().withBIString("mark","serial")
                    .withBIString("slotId",slotId)
                    .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("errCode",String.valueOf(ADBoxErrorCodeEnum.SHOW_ERROR_REWARD))
                    .withBIString("errMsg",ADBoxErrorMessageEnum.SHOW_ERROR_REWARD)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL);
        }

        @Override
        public void onRewardedVideoClicked() {
            serialSuccess = null;
            super.onRewardedVideoClicked();
            rewardedListener.onRewardedVideoClicked();
            reportBiLog().withBIString("mark","serial")
                    .withBIString("slotId",slotId)
                    .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK);
        }

        @Override
        public void onRewardedVideoClosed() {
            serialSuccess = null;
            super.onRewardedVideoClosed();
            rewardedListener.onRewardedVideoClosed();
            // As in ParallelHook, the server is notified once per completed video, after the app's
            // close callback.
            if(videoCompleteTag){
                notifyServerShowReward(extraRewardInfo);
                videoCompleteTag = false;
                extraRewardInfo =null;
            }
            reportBiLog().withBIString("mark","serial")
                    .withBIString("slotId",slotId)
                    .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE);
        }

        /**
         * Forwards extraRewardInfo instead of the SDK's rewardInfo, and flags the close that
         * follows to notify the server.
         */
        @Override
        public void onRewardedVideoCompleted(String rewardInfo) {
            serialSuccess = null;
            super.onRewardedVideoCompleted(rewardInfo);
            videoCompleteTag = true;
            rewardedListener.onRewardedVideoCompleted(extraRewardInfo);
            reportBiLog().withBIString("mark","serial")
                    .withBIString("slotId",slotId)
                    .withBIString("provider",AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_COMPLETE);
        }
    }

}
