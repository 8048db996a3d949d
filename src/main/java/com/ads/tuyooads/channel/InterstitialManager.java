/*
 * Loads and shows interstitial ads through third-party ad SDKs, picking a provider from a list the
 * ad server returns for the unit id. createAdView maps each initialized channel to an SDK object.
 * loadAd then requests the slot config, and its response drives a serial waterfall: each step
 * takes the head provider, loads it with a SerialHook under a timeout, and on failure moves to the
 * next provider. A parallel loader with ParallelHook, ranked around the first provider, is also
 * defined. The async callbacks share mProviders, the per-unit load lock in StatusManager, and the
 * success fields that showAd reads, so calls must run createAdView, then loadAd, then showAd.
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
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.networks.Api;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.InterstitialSdks;
import com.ads.tuyooads.sdk.SdkInterstitial;
import com.ads.tuyooads.thirdSDK.ThirdSDKManger;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;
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
import org.json.JSONObject;

public class InterstitialManager extends AdManager<InterstitialListener> {

    private static final String TAG = "InterstitialManager";
    /**
     * The caller's listener, set by setADListener. Every callback path calls it without a null
     * check, so it must be set before loadAd.
     */
    private InterstitialListener listener;
    /**
     * Channel name to SDK object, filled by createAdView and read by every load and show.
     * createAdView adds entries and never removes any, so channels from an earlier call stay
     * mapped.
     */
    private Map<String, SdkInterstitial> interstitialMap;
    /**
     * Timer for the current serial attempt, replaced on each attempt. SerialHook reads this field
     * rather than a copy, so it always sees the timer made by the most recent attempt.
     */
    private ADBoxTimer<String> adBoxTimer;

    /**
     * Set by loadAd. reportBiLog reads its unit id, so any report made before the first loadAd
     * would throw a NullPointerException.
     */
    private AdConfig mConfig;
    /**
     * Provider entries from the slot-config response. The serial path removes the head on every
     * step, so the length at any time is the number of providers not yet tried, and 0 means the
     * waterfall is exhausted.
     */
    private JSONArray mProviders;
    /**
     * First provider of the response. ParallelHook resolves its channel on every callback to
     * decide whether that callback came from the top-ranked provider.
     */
    private JSONObject levelTop;
    /**
     * Starts as the provider count, and each ParallelHook load or failure callback lowers it by
     * one. For example, 3 providers start at 3 and reach 0 once three callbacks have arrived.
     */
    private int parallelCount;
    /**
     * True once the top provider has answered in a parallel round, whether it loaded (set at 533)
     * or failed (set at 575).
     */
    private volatile boolean topCallback;
    private volatile boolean loadSamePolicyId;
    /**
     * Channel of the top provider after it loads in parallel. showAd tries it first. Nothing in
     * this class clears it after a show.
     */
    private AlriTraChannel topSuccess;
    /**
     * Guards the parallel round so that the caller gets only one load-or-fail result. loadAd
     * resets it.
     */
    private volatile boolean hasCallback;
    /**
     * Channel holding the last serially loaded ad. SerialHook clears it when that ad is shown.
     * loadAd does not reset it, so it carries over into later rounds, which the check at 220
     * relies on.
     */
    private AlriTraChannel serialSuccess;
    /**
     * Scratch list refilled from InitQueue on each createAdView call.
     */
    private ArrayList<AlriTraChannel> interstitialList = new ArrayList<>();
    /**
     * Non-top channels that loaded in parallel, each listed at most once. showAd uses element 0.
     * loadAd does not clear this list.
     */
    private ArrayList<AlriTraChannel> interstitialStatus = new ArrayList<>();
    /**
     * Parallel providers that were skipped because no SDK was found or the channel already held an
     * ad. It is compared with the provider count to detect that every provider was skipped.
     */
    private int failedSDKCount;

    public InterstitialManager() {
        interstitialMap = new HashMap<String, SdkInterstitial>();
    }

    /**
     * Builds interstitialMap from the channels InitQueue reports. It prefers a fresh SDK object
     * from newInstance and falls back to the registered object when newInstance returns null.
     * Channels with no registered SDK are only logged, so later loads of those channels take the
     * no-SDK path.
     */
    @Override
    public void createAdView(Activity activity) {
        this.mActivity = activity;
        interstitialList.clear();
        InitQueue.getInstance().getSuccessQueue(interstitialList);
        for (AlriTraChannel alriTraChannel : interstitialList) {
            SdkInterstitial adSdk = InterstitialSdks.get().getSDK(alriTraChannel.getChannel());
            if (adSdk != null) {
                // The cast means every registered SdkInterstitial must also be an AdSdk. Otherwise
                // this line throws ClassCastException.
                SdkInterstitial sdkInterstitial = (SdkInterstitial) ((AdSdk) adSdk).newInstance();
                if (sdkInterstitial != null) {
                    interstitialMap.put(alriTraChannel.getChannel(), sdkInterstitial);
                } else {
                    interstitialMap.put(alriTraChannel.getChannel(), adSdk);
                }
            } else {
                SDKLog.i(TAG + " createAdView don't find sdk channel ==> " + alriTraChannel.getChannel());
            }
        }
    }

    @Override
    public void setADListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the parallel round flags and starts the slot-config request. If the map is empty, for
     * example because createAdView was never called or no channel had an SDK, it only logs and the
     * listener hears nothing.
     */
    @Override
    public void loadAd(AdConfig adConfig) {
        this.mConfig = adConfig;
        if (interstitialMap != null && interstitialMap.size() > 0) {
            topCallback = false;
            hasCallback = false;
            topSuccess = null;
            requestAdSlotInfo();
        } else {
            SDKLog.e("Please call createView before loadAd");
        }
    }

    /**
     * Posts the load parameters for the unit id and handles the reply in the callback. Exceptions
     * thrown while building or sending the request reach the outer catch and are reported as
     * Exception_HTTP. The SLOT_CONFIG_INT event is posted once excute returns, without waiting for
     * the reply.
     */
    private void requestAdSlotInfo() {
        try {
            PostRequest request = EasyHttpManager.getInstance().post(Api.ADBOX_LOAD_15)
                    .upJson(EasyHttpManager.getInstance().prepareLoadParams(mConfig.getUnitId()));
            request.excute(new SimpleResponse<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        SDKLog.i("requestAdSlotInfo onSuccess :" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // The loadParallel flag is only logged; the serial waterfall runs either
                        // way.
                        SDKLog.i("=============>load loadParallel " + jsonObject.optInt("loadParallel", 0));
                        // A missing "providers" key throws here. An empty array throws at
                        // getJSONObject(0). Both land in the catch and reach the listener as
                        // Exception_JSON.
                        JSONArray providers = jsonObject.getJSONArray("providers");
                        mProviders = providers;
                        parallelCount = providers.length();
                        levelTop = providers.getJSONObject(0);
                        // A Boolean true means a serial attempt for this unit is still in flight:
                        // 234 sets it, and each finishing path clears it. Null, meaning no entry,
                        // counts as unlocked. While the lock is held, the new load fails with
                        // LOAD_POLICYID and the pending attempt goes on.
                        Boolean status = StatusManager.getInstance().getPolicyIdLoadStatus(mConfig.getUnitId());
                        if (status != null && status) {
                            listener.onInterstitialFailed(ADBoxErrorMessageEnum.LOAD_POLICYID + "::" + mConfig.getUnitId(), ADBoxErrorCodeEnum.LOAD_POLICYID);
                            reportBiLog().withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_POLICYID))
                                    .withBIString("errMsg", ADBoxErrorMessageEnum.LOAD_POLICYID + "::" + mConfig.getUnitId())
                                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                        } else {
                            loadAdBySerial();
                        }
                        // Posted after both branches, so the config-success event is also logged
                        // when the load lock rejects the load.
                        reportBiLog().withBIString("providers", "")
                                .withBIString("slotIds", "")
                                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCCESS);
                    } catch (Exception e) {
                        listener.onInterstitialFailed(e.getMessage(), ADBoxErrorCodeEnum.Exception_JSON);
                        reportBiLog().withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.Exception_JSON))
                                .withBIString("errMsg", e.getMessage())
                                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ApiException e) {
                    listener.onInterstitialFailed(e.getCode() + "::" + e.getMessage(), ADBoxErrorCodeEnum.REQUEST_FAILED);
                    SDKLog.i("requestAdSlotInfo onError :" + e.getMessage());
                    reportBiLog().withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.REQUEST_FAILED))
                            .withBIString("errMsg", e.getCode() + "::" + e.getMessage())
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL);
                }
            });
            reportBiLog().post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT);
        } catch (Exception e) {
            listener.onInterstitialFailed(e.getMessage(), ADBoxErrorCodeEnum.Exception_HTTP);
            reportBiLog().withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.Exception_HTTP))
                    .withBIString("errMsg", e.getMessage())
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL);
            e.printStackTrace();
        }
    }

    /**
     * Runs one waterfall step. range emits one tick per remaining provider. map ignores the index
     * and pops the head of mProviders. filter drops entries with no "provider". take(1) cancels
     * upstream after the first usable entry, so later entries stay for the next step. Example: [A
     * without provider, B, C] pops A, which is rejected with length 2 left and no overall failure,
     * then pops B, which passes, and leaves [C].
     */
    private void loadAdBySerial() {
        Flowable.range(0, mProviders.length())
                .map(new Function<Integer, JSONObject>() {
                    @Override
                    public JSONObject apply(Integer integer) throws Exception {
                        try {
                            JSONObject jsonObject = mProviders.getJSONObject(0);
                            SDKLog.i("loadAdBySerial: apply JSONObject: " + jsonObject);
                            mProviders.remove(0);
                            return jsonObject;
                        } catch (Exception e) {
                            SDKLog.i("loadAdBySerial: apply Exception");
                            mProviders.remove(0);
                            return new JSONObject();
                        }
                    }
                })
                .filter(new Predicate<JSONObject>() {
                    @Override
                    public boolean test(JSONObject jsonObject) throws Exception {
                        String errorMessage = "";
                        try {
                            SDKLog.i("loadAdBySerial: test JSONObject: " + jsonObject);
                            if (!TextUtils.isEmpty(jsonObject.optString("provider"))) {
                                SDKLog.i("loadAdBySerial: test go to accept");
                                return true;
                            }
                            errorMessage += ADBoxErrorMessageEnum.LOAD_INTERS_NO_PROVIDER_JSON;
                            SDKLog.i("loadAdBySerial: test stop accept: " + errorMessage);
                        } catch (Exception e) {
                            errorMessage += e.getMessage();
                            SDKLog.i("loadAdBySerial: test Exception: " + errorMessage);
                        }
                        // The rejected entry was the last one, so the whole load fails: the lock
                        // is released and the listener gets LOAD_INTERS_NO_PROVIDER_JSON. The
                        // per-entry LOAD_FAIL event below is posted for every rejected entry,
                        // including this one.
                        if (mProviders.length() <= 0) {
                            StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), false);
                            listener.onInterstitialFailed(errorMessage, ADBoxErrorCodeEnum.LOAD_INTERS_NO_PROVIDER_JSON);
                            reportBiLog().withBIString("mark", "serial")
                                    .withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_INTERS_NO_PROVIDER_JSON))
                                    .withBIString("errMsg", errorMessage)
                                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                        }
                        reportBiLog().withBIString("mark", "serial")
                                .withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_INTERS_NO_PROVIDER_JSON))
                                .withBIString("errMsg", errorMessage)
                                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
                        return false;
                    }
                })
                .take(1L)
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        try {
                            SDKLog.i("loadAdBySerial: accept JSONObject: " + jsonObject);
                            String providerStr = jsonObject.optString("provider");
                            JSONObject paramsObject = jsonObject.optJSONObject("params");
                            // A missing "params" object, or a provider with no known channel,
                            // throws a NullPointerException here or at 216. The catch below treats
                            // that like a failed step: it tries the next provider or fails.
                            final String slotId = paramsObject.optString("slotId");
                            AlriTraChannel playChannel = AdboxManager.getInstance().getChannelByProvider(providerStr);
                            SdkInterstitial interstitial = interstitialMap.get(playChannel.getChannel());
                            // The channel that already holds a loaded serial ad is not loaded
                            // again. Success is reported at once, with no timer, and the chain
                            // ends: the policy id lock an earlier attempt set is cleared.
                            if (serialSuccess != null && serialSuccess.getChannel().equals(playChannel.getChannel())) {
                                SDKLog.i("============ 再次加载同一个已加载成功的插屏广告 ============" +
                                        playChannel.getChannel() + "  policyId: " + mConfig.getUnitId() + "  slotId: " + slotId + "  slot name: " + jsonObject.optString("name") + "\n");
                                StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), false);
                                listener.onInterstitialLoaded();
                                listener.onInterstitialLoaded(slotId, playChannel.getChannel());
                            } else if (interstitial != null) {
                                SDKLog.i("\r\n");
                                SDKLog.i("============begin load interstitial============");
                                SDKLog.i("============" + playChannel.getChannel() + "  ,policyId: " + mConfig.getUnitId() + "  ,slotId: " + slotId + "  ,slot name: " + jsonObject.optString("name") + "\n");
                                SDKLog.i("============begin end interstitial============");
                                SDKLog.i("\r\n");
                                // Each attempt gets a new timer whose slot starts as not timed
                                // out. The lock is set before the SDK call, so a loadAd arriving
                                // during the attempt is rejected at 119.
                                adBoxTimer = new ADBoxTimer<>();
                                adBoxTimer.setTimeoutStatus(slotId, false);
                                StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), true);
                                final SerialHook serialHook = new SerialHook(slotId);
                                // On timeout, the timer passes a LOAD_TIMEOUT error to the same
                                // SerialHook.onInterstitialFailed that an SDK failure would reach.
                                adBoxTimer.createAdTimer(ThirdSDKManger.getInstance().getLoadTimeout(), new ADBoxTimerListener() {
                                    @Override
                                    public void onTimeOut() {
                                        serialHook.onInterstitialFailed(ADBoxErrorMessageEnum.LOAD_TIMEOUT + "::Interstitial",
                                                ADBoxErrorCodeEnum.LOAD_TIMEOUT);
                                    }
                                });
                                // Must be set before interstitialLoad: the hook's callbacks read
                                // alriTraChannel and may arrive during the call.
                                serialHook.setAlriTraChannel(playChannel);
                                interstitial.interstitialLoad(mActivity, mConfig, slotId, serialHook);
                                reportBiLog().withBIString("mark", "serial")
                                        .withBIString("slotId", slotId)
                                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(playChannel))
                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);
                            } else {
                                // No SDK is mapped for this channel, so no timer or lock was set.
                                // The step is skipped, either by recursing onto the remaining
                                // providers or, when none remain, by failing with LOAD_SDK_CONFIG.
                                SDKLog.i("No corresponding sdk found ：" + playChannel.getChannel());
                                if (mProviders.length() <= 0) {
                                    StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), false);
                                    listener.onInterstitialFailed(ADBoxErrorMessageEnum.LOAD_SDK_CONFIG,
                                            ADBoxErrorCodeEnum.LOAD_SDK_CONFIG);
                                    reportBiLog().withBIString("mark", "serial")
                                            .withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_SDK_CONFIG))
                                            .withBIString("errMsg", ADBoxErrorMessageEnum.LOAD_SDK_CONFIG)
                                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                                } else {
                                    // The recursion runs synchronously and builds a new Flowable
                                    // over the shortened array.
                                    loadAdBySerial();
                                }
                                reportBiLog().withBIString("mark", "serial")
                                        .withBIString("slotId", slotId)
                                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(playChannel))
                                        .withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_SDK_CONFIG))
                                        .withBIString("errMsg", ADBoxErrorMessageEnum.LOAD_SDK_CONFIG)
                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
                            }
                        } catch (Exception e) {
                            SDKLog.i("loadAdBySerial: accept Exception");
                            // A load call that threw ends its attempt's timer too.
                            if (adBoxTimer != null) {
                                adBoxTimer.cancelAdTimer();
                            }
                            if (mProviders.length() <= 0) {
                                StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), false);
                                listener.onInterstitialFailed(e.getMessage(), ADBoxErrorCodeEnum.LOAD_INTERS_EXCEPTION);
                                reportBiLog().withBIString("mark", "serial")
                                        .withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_INTERS_EXCEPTION))
                                        .withBIString("errMsg", e.getMessage())
                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                            } else {
                                loadAdBySerial();
                            }
                            reportBiLog().withBIString("mark", "serial")
                                    .withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_INTERS_EXCEPTION))
                                    .withBIString("errMsg", e.getMessage())
                                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
                        }
                    }
                });
    }

    /**
     * Loads every provider at once. Unlike the serial path, map reads by index and leaves
     * mProviders intact. Each loadable provider gets its own ParallelHook bound to the caller's
     * listener. Channels with no SDK, or that already hold an ad in interstitialStatus, are
     * skipped and counted instead of loaded.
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
                    public void accept(JSONObject jsonObject) throws Exception {
                        String providerStr = jsonObject.optString("provider");
                        JSONObject paramsObject = jsonObject.optJSONObject("params");
                        final String slotId = paramsObject.optString("slotId");
                        AlriTraChannel playChannel = AdboxManager.getInstance().getChannelByProvider(providerStr);
                        SdkInterstitial interstitial = interstitialMap.get(playChannel.getChannel());
                        if (interstitial != null && !interstitialStatus.contains(playChannel)) {
                            SDKLog.i("\r\n");
                            SDKLog.i("============begin load interstitial============");
                            SDKLog.i("============" + playChannel.getChannel() + "\n");
                            SDKLog.i("============begin end interstitial============");
                            SDKLog.i("\r\n");
                            ParallelHook parallelHook = new ParallelHook(slotId);
                            parallelHook.setAlriTraChannel(playChannel);
                            parallelHook.bindListener(listener);
                            interstitial.interstitialLoad(mActivity, mConfig, slotId, parallelHook);
                            reportBiLog().withBIString("mark", "parallel")
                                    .withBIString("slotId", slotId)
                                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(playChannel))
                                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);
                        } else {
                            failedSDKCount++;
                            // Fails only when every provider was skipped. Example: with 3
                            // providers and no SDK for any, failedSDKCount goes 1, 2, 3, and at 3
                            // the difference is 0, so LOAD_SDK_CONFIG reaches the listener once.
                            if (mProviders.length() - failedSDKCount == 0) {
                                listener.onInterstitialFailed(ADBoxErrorMessageEnum.LOAD_SDK_CONFIG,
                                        ADBoxErrorCodeEnum.LOAD_SDK_CONFIG);
                                reportBiLog().withBIString("mark", "parallel")
                                        .withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_SDK_CONFIG))
                                        .withBIString("errMsg", ADBoxErrorMessageEnum.LOAD_SDK_CONFIG)
                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                            }
                            reportBiLog().withBIString("mark", "parallel")
                                    .withBIString("slotId", slotId)
                                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(playChannel))
                                    .withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_SDK_CONFIG))
                                    .withBIString("errMsg", ADBoxErrorMessageEnum.LOAD_SDK_CONFIG)
                                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
                            SDKLog.i("No corresponding sdk found ：" + playChannel.getChannel());
                        }
                    }
                });
    }

    /**
     * SDK show calls run on the UI thread of the activity saved by createAdView. If createAdView
     * never ran, mActivity is null and this line throws.
     */
    @Override
    public void showAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlriTraChannel playChannel = null;
                String mark = "serial";
                // Precedence for choosing what to show: the top parallel success first, then the
                // first held parallel success. A serial success, when present, sets the mark; if its
                // SDK is found it is shown too, even after a parallel show, and becomes the reported
                // provider.
                if (topSuccess != null) {
                    mark = "parallel";
                    SdkInterstitial top = interstitialMap.get(topSuccess.getChannel());
                    if (top != null) {
                        playChannel = topSuccess;
                        top.interstitialShow();
                    } else {
                        SDKLog.i(TAG + " showAd top == null");
                    }
                } else if (interstitialStatus.size() > 0) {
                    mark = "parallel";
                    AlriTraChannel channel = interstitialStatus.get(0);
                    if (channel != null) {
                        SdkInterstitial interstitial = interstitialMap.get(channel.getChannel());
                        if (interstitial != null) {
                            interstitial.interstitialShow();
                            playChannel = channel;
                        } else {
                            SDKLog.i(TAG + " showAd top == null" + interstitialMap.get(channel.getChannel()));
                        }
                    } else {
                        SDKLog.i(TAG + " showAd interstitialStatus.get(0) == null" + interstitialStatus);
                    }
                }
                if (serialSuccess != null) {
                    mark = "serial";
                    SdkInterstitial serial = interstitialMap.get(serialSuccess.getChannel());
                    if (serial != null) {
                        playChannel = serialSuccess;
                        serial.interstitialShow();
                    }
                }
                // Nothing was shown because no success was held, or its SDK was missing from the
                // map. The caller gets SHOW_NO_LOAD, and the event carries whichever mark the
                // branches above left.
                if (playChannel == null) {
                    listener.onInterstitialFailed(ADBoxErrorMessageEnum.SHOW_NO_LOAD + "::interstitial",
                            ADBoxErrorCodeEnum.SHOW_NO_LOAD);
                    reportBiLog().withBIString("mark", mark)
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_NO_LOAD);
                } else {
                    reportBiLog().withBIString("mark", mark)
                            .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(playChannel))
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW);
                }
            }
        });
    }

    /**
     * Interstitials have nothing to hide here; the call is a no-op.
     */
    @Override
    public void hideAd(AlriTraChannel channel) {
    }

    /**
     * Listener handed to the SDK for one serial attempt. It carries that attempt's slot id and
     * channel. Load and failure results take effect only while adBoxTimer reports the slot as not
     * timed out, so a result that arrives after the timeout has fired is dropped.
     */
    private class SerialHook extends InterstitialListener {

        private String slotId;
        private AlriTraChannel alriTraChannel;

        private SerialHook(String slotId) {
            this.slotId = slotId;
        }

        private void setAlriTraChannel(AlriTraChannel alriTraChannel) {
            this.alriTraChannel = alriTraChannel;
        }

        /**
         * Ends the attempt: it cancels the timer, releases the unit lock, and records the channel
         * for showAd. Both listener overloads are called, and status-success and load-success
         * events are posted.
         */
        @Override
        public void onInterstitialLoaded() {
            if (!adBoxTimer.getTimeoutStatus(slotId)) {
                adBoxTimer.cancelAdTimer();
                StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), false);
                serialSuccess = alriTraChannel;
                listener.onInterstitialLoaded();
                listener.onInterstitialLoaded(slotId, alriTraChannel.getChannel());
                reportBiLog().withBIString("mark", "serial")
                        .withBIString("slotId", slotId)
                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
                reportBiLog().withBIString("mark", "serial")
                        .withBIString("slotId", slotId)
                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS);
            }
        }

        /**
         * Cancels the timer, then either advances the waterfall or, once no providers remain,
         * releases the lock and passes this failure on. Example: with [A, B], the step for A
         * leaves length 1. A fails, so B is loaded and the length drops to 0. B fails, so the
         * listener gets B's message and code.
         */
        @Override
        public void onInterstitialFailed(String message, int errCode) {
            if (!adBoxTimer.getTimeoutStatus(slotId)) {
                adBoxTimer.cancelAdTimer();
                SDKLog.i("adbox Interstitial load failed >>" + alriTraChannel.getChannel() + ", slotId:" + slotId);
                SDKLog.i("adbox Interstitial load failed >>" + message + ", code:" + errCode);
                if (mProviders.length() > 0) {
                    loadAdBySerial();
                } else {
                    StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), false);
                    listener.onInterstitialFailed(message, errCode);
                    reportBiLog().withBIString("mark", "serial")
                            .withBIString("errCode", String.valueOf(errCode))
                            .withBIString("errMsg", message)
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                }
                reportBiLog().withBIString("mark", "serial")
                        .withBIString("slotId", slotId)
                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .withBIString("errCode", String.valueOf(errCode))
                        .withBIString("errMsg", message)
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
            }
        }

        /**
         * Clears serialSuccess before anything else, so the next showAd does not show this ad
         * again. The show is then counted for the channel in the play cache and forwarded.
         */
        @Override
        public void onInterstitialShown() {
            serialSuccess = null;
            AdboxManager.getInstance().getAdCache().addCount(alriTraChannel.getChannel(), PlayCache.AdType.INTERSTITIAL);
            listener.onInterstitialShown();
            super.onInterstitialShown();
            reportBiLog().withBIString("mark", "serial")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS);
        }

        /**
         * Forwards the close to the caller and the base class, then logs it with this attempt's
         * slot and provider.
         */
        @Override
        public void onInterstitialClosed() {
            listener.onInterstitialClosed();
            super.onInterstitialClosed();
            reportBiLog().withBIString("mark", "serial")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE);
        }

        /**
         * Forwards the click the same way as a close and posts a click event.
         */
        @Override
        public void onInterstitialClicked() {
            listener.onInterstitialClicked();
            super.onInterstitialClicked();
            reportBiLog().withBIString("mark", "serial")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK);
        }
    }

    /**
     * Listener for one provider in a parallel round. All hooks of a round share parallelCount,
     * topCallback, hasCallback and interstitialStatus, and together they decide when the caller
     * hears a single result. A top-provider load reports at once; a non-top load reports once the
     * top has answered or all providers have.
     */
    private class ParallelHook extends InterstitialListener {

        private String slotId;
        private AlriTraChannel alriTraChannel;
        private InterstitialListener interstitialListener;

        private ParallelHook(String slotId) {
            this.slotId = slotId;
        }

        private void setAlriTraChannel(AlriTraChannel alriTraChannel) {
            this.alriTraChannel = alriTraChannel;
        }

        private void bindListener(InterstitialListener listener) {
            this.interstitialListener = listener;
        }

        @Override
        public void onInterstitialLoaded() {
            // Counts this provider as answered before any decision, so the checks below see the
            // up-to-date number still pending.
            parallelCount--;
            SDKLog.i("adbox interstitial load success >>" + alriTraChannel.getChannel() + ", "
                    + AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());
            AlriTraChannel topChannel = AdboxManager.getInstance()
                    .getChannelByProvider(AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());
            if (alriTraChannel.getChannel().equals(topChannel.getChannel())) {
                SDKLog.i("adbox interstitial level top load success >>>" + alriTraChannel.getChannel());
                interstitialListener.onInterstitialLoaded();
                topCallback = true;
                topSuccess = alriTraChannel;
                hasCallback = true;
                reportBiLog().withBIString("mark", "parallel")
                        .withBIString("slotId", slotId)
                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
            } else if (!alriTraChannel.getChannel().equals(topChannel.getChannel())) {
                if (!interstitialStatus.contains(alriTraChannel)) {
                    interstitialStatus.add(alriTraChannel);
                }
            }
            SDKLog.i("adbox interstitial video load success >>" + topCallback + ", " + interstitialStatus.size() + "， " + hasCallback);
            // Reports a non-top load once the top provider has already answered without loading.
            // Example: with [T, A, B], T fails, leaving count 2 and topCallback true. A loads,
            // leaving count 1 and interstitialStatus [A], so onInterstitialLoaded is sent and
            // hasCallback blocks any repeat.
            if (topCallback && interstitialStatus.size() > 0 && !hasCallback) {
                interstitialListener.onInterstitialLoaded();
                hasCallback = true;
                reportBiLog().withBIString("mark", "parallel")
                        .withBIString("slotId", slotId)
                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
            }
            // Last-answer case: if every provider has now responded and some non-top load is held,
            // the load is reported even if nothing above reported it.
            if (parallelCount <= 0 && interstitialStatus.size() > 0 && !hasCallback) {
                interstitialListener.onInterstitialLoaded();
                hasCallback = true;
                reportBiLog().withBIString("mark", "parallel")
                        .withBIString("slotId", slotId)
                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
            }
            reportBiLog().withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS);
        }

        /**
         * Handles one provider failing in a parallel round. A top failure only marks the top as
         * answered. Once every provider has answered and nothing has been reported, the caller
         * gets one outcome: loaded if any non-top ad is held, otherwise this last failure's
         * message and code.
         */
        @Override
        public void onInterstitialFailed(String message, int errCode) {
            parallelCount--;
            AlriTraChannel topChannel = AdboxManager.getInstance()
                    .getChannelByProvider(AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());
            if (alriTraChannel.getChannel().equals(topChannel.getChannel()) && !hasCallback) {
                SDKLog.i("adbox reward leveltop load failed >>");
                topCallback = true;
            }
            // Example: with [T, A], A loads, leaving count 1 and status [A], but T has not
            // answered so nothing is sent. Then T fails, leaving count 0 with an ad held, so the
            // caller gets onInterstitialLoaded.
            if (parallelCount <= 0 && !hasCallback) {
                if (interstitialStatus.size() > 0) {
                    interstitialListener.onInterstitialLoaded();
                    reportBiLog().withBIString("mark", "parallel")
                            .withBIString("slotId", slotId)
                            .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
                } else {
                    interstitialListener.onInterstitialFailed(message, errCode);
                    reportBiLog().withBIString("mark", "parallel")
                            .withBIString("errCode", String.valueOf(errCode))
                            .withBIString("errMsg", message)
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                }
                hasCallback = true;
            }
            reportBiLog().withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("errCode", String.valueOf(errCode))
                    .withBIString("errMsg", message)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
        }

        /**
         * Forwards the show and counts it in the play cache. Unlike SerialHook, it leaves
         * topSuccess and interstitialStatus as they are.
         */
        @Override
        public void onInterstitialShown() {
            interstitialListener.onInterstitialShown();
            AdboxManager.getInstance().getAdCache().addCount(alriTraChannel.getChannel(), PlayCache.AdType.INTERSTITIAL);
            super.onInterstitialShown();
            reportBiLog().withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS);
        }

        /**
         * Forwards the close to the bound listener and the base class, then logs it.
         */
        @Override
        public void onInterstitialClosed() {
            interstitialListener.onInterstitialClosed();
            super.onInterstitialClosed();
            reportBiLog().withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE);
        }

        /**
         * Forwards the click the same way and posts a click event.
         */
        @Override
        public void onInterstitialClicked() {
            interstitialListener.onInterstitialClicked();
            super.onInterstitialClicked();
            reportBiLog().withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK);
        }
    }

    /**
     * Builds a new event on each call, carrying the fields every report shares. The time is in
     * whole seconds, so 1700000123456 ms becomes 1700000123. It reads mConfig, so it works only
     * after loadAd has set it.
     */
    private ReportBIEvent reportBiLog() {
        return ReportBIEvent.Builder()
                .withBIString("adid", AdboxManager.getInstance().getConfig().getAdid())
                .withBIString("policyId", mConfig.getUnitId())
                .withBIString("adType", "interstitial")
                .withBIString("userId", AdboxManager.getInstance().getUserId())
                .withBIString("ctime", String.valueOf(System.currentTimeMillis() / 1000L));
    }
}
