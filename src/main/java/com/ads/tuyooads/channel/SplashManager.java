/*
 * Loads a splash ad through the first provider in the splash config and passes its callbacks and
 * BI events on to one app listener. Everyone shares one instance, and createAdView must run before
 * loadAd. createAdView stores the activity, maps each successfully initialised channel to its
 * splash SDK and fetches the splash config. loadAd resolves the provider to a channel, refuses a
 * policy that is still loading and starts the SDK load on the UI thread. Each load gets its own
 * HookSplashListener, which clears the policy's loading flag, forwards every callback and posts
 * the matching BI events.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.error.ADBoxErrorCodeEnum;
import com.ads.tuyooads.error.ADBoxErrorMessageEnum;
import com.ads.tuyooads.listener.SplashListener;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.SdkSplash;
import com.ads.tuyooads.sdk.SplashSdks;
import com.ads.tuyooads.utils.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashManager extends AdManager<SplashListener> {

    private ArrayList<AlriTraChannel> splashList = new ArrayList<>();
    private AdConfig mConfig;
    private SplashListener listener;
    /**
     * Entries are only ever added, never removed, so a channel mapped by an earlier createAdView
     * stays usable even if it is missing from the latest success queue.
     */
    private Map<String, SdkSplash> splashMap = new HashMap<>();
    private JSONObject splashJSONObject;
    private String slotId;
    private AlriTraChannel alriTraChannel;

    private SplashManager() {

    }

    public static SplashManager getInstance() {
        return Holder.ins;
    }

    @Override
    public void createAdView(Activity activity) {
        this.mActivity = activity;
        splashList.clear();
        InitQueue.getInstance().getSuccessQueue(splashList);
        // A channel with no splash SDK in the registry is only logged here; a later loadAd that
        // picks it fails with LOAD_NO_SDK.
        for (AlriTraChannel alriTraChannel : splashList) {
            SdkSplash sdk = SplashSdks.get().getSDK(alriTraChannel.getChannel());
            if (sdk != null) {
                splashMap.put(alriTraChannel.getChannel(), sdk);
            } else {
                SDKLog.i("SplashManager createAdView don't find sdk channel ==> " + alriTraChannel.getChannel());
            }
        }
        // loadAd reads this object. getSplashJSONObject never returns null: with no splash config
        // it gives an empty object, and loadAd then ends with 100003 (no providers). The field is
        // null only if createAdView never ran; loadAd then ends in its catch block with 100000.
        splashJSONObject = AdboxManager.getInstance().getSplashJSONObject();
        SDKLog.i("SplashManager createAdView splashJSONObject ==> " + splashJSONObject);
    }

    @Override
    public void setADListener(SplashListener listener) {
        this.listener = listener;
    }


    @Override
    public void loadAd(AdConfig config) {
        this.mConfig = config;
        try {
            // Only the first provider is used and the rest of the array is ignored. An empty or
            // missing array fails with LOAD_SDK_CONFIG and, unlike the other failure paths, posts
            // no BI event.
            JSONArray providers = this.splashJSONObject.optJSONArray("providers");
            if (providers != null && providers.length() > 0) {
                JSONObject providerObj = providers.optJSONObject(0);
                // If the provider has no params object, params is null and the next line throws,
                // so the catch reports Exception_JSON. If slotId is absent, optString gives an
                // empty string.
                JSONObject params = providerObj.optJSONObject("params");
                slotId = params.optString("slotId");
                // An unknown provider name yields null here, which leads to the LOAD_SDK_CONFIG
                // branch below.
                alriTraChannel = AdboxManager.getInstance().getChannelByProvider(providerObj.optString("provider"));
                if (alriTraChannel != null) {
                    SdkSplash sdkSplash = splashMap.get(alriTraChannel.getChannel());
                    if (sdkSplash != null) {
                        SDKLog.i("\r\n");
                        SDKLog.i("============begin load splash============");
                        SDKLog.i("============" + alriTraChannel.getChannel() + "  ,policyId: " + config.getUnitId() + "  ,slotId: " + slotId + "  ,slot name: " + providerObj.optString("name") + "\n");
                        SDKLog.i("============begin end splash============");
                        SDKLog.i("\r\n");
                        // TRUE means an earlier load for this policy has not yet reported an error
                        // or a show; null or false lets this load go ahead.
                        Boolean policyIdLoadStatus = StatusManager.getInstance().getPolicyIdLoadStatus(config.getUnitId());
                        if (policyIdLoadStatus != null && policyIdLoadStatus) {
                            listener.onError(ADBoxErrorMessageEnum.LOAD_POLICYID + "::" + config.getUnitId(), ADBoxErrorCodeEnum.LOAD_POLICYID);
                            reportBiLog().withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_POLICYID)).withBIString("errMsg", ADBoxErrorMessageEnum.LOAD_POLICYID + "::" + config.getUnitId()).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                            return;
                        }
                        // The runnable reads slotId, alriTraChannel and mConfig from the fields when
                        // it runs, not when it is posted.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The policy is marked busy before the SDK is asked to load, so
                                // another loadAd for it fails with LOAD_POLICYID until the hook
                                // clears the flag.
                                StatusManager.getInstance().setPolicyIdLoadStatus(SplashManager.this.mConfig.getUnitId(), true);
                                HookSplashListener splashHook = new HookSplashListener(slotId);
                                splashHook.setAlriTraChannel(alriTraChannel);
                                sdkSplash.loadSplash(mActivity, SplashManager.this.mConfig, slotId, splashHook);
                                reportBiLog().withBIString("slotId", slotId)
                                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);
                            }
                        });

                    } else {
                        // The provider resolved to a channel, but createAdView mapped no splash
                        // SDK for it.
                        listener.onError(ADBoxErrorMessageEnum.LOAD_NO_SDK + "::" + alriTraChannel.getChannel(), ADBoxErrorCodeEnum.LOAD_NO_SDK);
                        reportBiLog().withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_NO_SDK)).withBIString("errMsg", ADBoxErrorMessageEnum.LOAD_NO_SDK).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
                        reportBiLog().withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_NO_SDK)).withBIString("errMsg", ADBoxErrorMessageEnum.LOAD_NO_SDK).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                    }
                } else {
                    listener.onError(ADBoxErrorMessageEnum.LOAD_SDK_CONFIG, ADBoxErrorCodeEnum.LOAD_SDK_CONFIG);
                    reportBiLog().withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_SDK_CONFIG)).withBIString("errMsg", ADBoxErrorMessageEnum.LOAD_SDK_CONFIG).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
                    reportBiLog().withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_SDK_CONFIG)).withBIString("errMsg", ADBoxErrorMessageEnum.LOAD_SDK_CONFIG).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                }
            } else {
                listener.onError(ADBoxErrorMessageEnum.LOAD_SDK_CONFIG, ADBoxErrorCodeEnum.LOAD_SDK_CONFIG);
            }
        } catch (Exception e) {
            // Any exception thrown in the block above, not only a JSON error, is reported under
            // Exception_JSON with the exception's message.
            listener.onError(e.getMessage(), ADBoxErrorCodeEnum.Exception_JSON);
            reportBiLog().withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.Exception_JSON)).withBIString("errMsg", e.getMessage()).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
            reportBiLog().withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.Exception_JSON)).withBIString("errMsg", e.getMessage()).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
            e.printStackTrace();
        }
    }

    @Override
    public void showAd() {
        super.showAd();
    }


    /**
     * One hook is created per load, and its slotId and channel are fixed at that point. The app
     * listener, and mConfig through reportBiLog, are still read from the manager at each callback.
     */
    private class HookSplashListener extends SplashListener {
        private String slotId;
        private AlriTraChannel alriTraChannel;
        // The policy of this load; by the time it calls back, mConfig may hold a later load's.
        private String policyId = mConfig.getUnitId();

        private HookSplashListener(String slotId) {
            this.slotId = slotId;
        }

        private void setAlriTraChannel(AlriTraChannel alriTraChannel) {
            this.alriTraChannel = alriTraChannel;
        }

        @Override
        public void onError(String errMsg, int code) {
            // Only onError and onAdShow clear the busy flag; skip, dismiss, click and time-over
            // leave it unchanged.
            StatusManager.getInstance().setPolicyIdLoadStatus(policyId, false);
            listener.onError(errMsg, code);
            reportBiLog().withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).withBIString("errCode", String.valueOf(code)).withBIString("errMsg", errMsg).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
            reportBiLog().withBIString("errCode", String.valueOf(code)).withBIString("errMsg", errMsg).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
        }

        @Override
        public void onAdShow() {
            StatusManager.getInstance().setPolicyIdLoadStatus(policyId, false);
            listener.onAdShow();
            // Load success is posted only once the ad actually shows, together with the
            // load-status and show events.
            reportBiLog().withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS);
            reportBiLog().withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
            reportBiLog().withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS);
        }


        @Override
        public void onAdSkip() {
            // The base class handler runs first, then the app listener, then the BI event; dismiss
            // and click follow the same order.
            super.onAdSkip();
            listener.onAdSkip();
            reportBiLog().withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).post(ADBoxEventEnum.ADBOX_EVENT_ADS_SKIP);
        }

        @Override
        public void onAdDismiss() {
            super.onAdDismiss();
            listener.onAdDismiss();
            reportBiLog().withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE);
        }

        @Override
        public void onAdClick() {
            super.onAdClick();
            listener.onAdClick();
            reportBiLog().withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK);
        }

        @Override
        public void onAdTimeOver() {
            // Time-over is forwarded with no BI event and no call to the base class, unlike skip,
            // dismiss and click.
            listener.onAdTimeOver();
        }
    }

    /**
     * Builds the BI fields shared by every event. Each call reads mConfig afresh, so it must not
     * run before loadAd has set it. ctime is whole seconds: 12345678 ms gives "12345".
     */
    private ReportBIEvent reportBiLog() {
        return ReportBIEvent.Builder().withBIString("adid", AdboxManager.getInstance().getConfig().getAdid())
                .withBIString("policyId", mConfig.getUnitId())
                .withBIString("adType", "splash")
                .withBIString("userId", AdboxManager.getInstance().getUserId())
                .withBIString("ctime", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * The single instance is built when getInstance first touches Holder, and class initialisation
     * makes that happen only once.
     */
    private static final class Holder {
        private static final SplashManager ins = new SplashManager();
    }
}
