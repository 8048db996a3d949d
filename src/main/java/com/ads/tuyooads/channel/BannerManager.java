/*
 * Loads banner ads for one policy id by trying the server's provider list one entry at a time.
 * createAdView collects the channels whose init succeeded, together with their SdkBanner loaders.
 * loadAd then asks the server for the policy's providers and, unless StatusManager already marks
 * that policy as loading, starts loadAdBySerial. Each attempt is wrapped in a SerialHook with a
 * timeout, and a failure moves on to the next queued provider. Only the first success or the final
 * failure reaches the app's listener. mProviders, adBoxTimer and the policy flag are shared across
 * these steps, and every step posts a report event built by reportBiLog.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ADBoxEventKeyEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.error.ADBoxErrorCodeEnum;
import com.ads.tuyooads.error.ADBoxErrorMessageEnum;
import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.networks.Api;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.BannerSdks;
import com.ads.tuyooads.sdk.SdkBanner;
import com.ads.tuyooads.thirdSDK.ThirdSDKManger;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;
import com.alritra.component.network.exception.ApiException;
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
 * Callers must call createAdView and setADListener before loadAd: loadAd needs sdkMap filled, and
 * every outcome is delivered through listener.
 */
public class BannerManager extends AdManager<BannerListener> {
    private static final String TAG = "BannerManager";

    /**
     * Replaced on each loadAd. reportBiLog, the serial chain and the hook all read its unit id as
     * the policy id for reports and for the loading flag.
     */
    private AdConfig mConfig;
    private BannerListener listener;

    /**
     * Keyed by channel string and filled only by createAdView, which never clears it, so SDKs
     * found in earlier calls stay; a repeated channel overwrites its own entry.
     */
    private Map<String, SdkBanner> sdkMap = new HashMap<>();
    private ArrayList<AlriTraChannel> bannerList = new ArrayList<>();

    @Override
    public void createAdView(Activity activity) {
        mActivity = activity;

        // bannerList is cleared and then filled by InitQueue with the channels that finished init.
        // Only channels with a banner loader in BannerSdks enter sdkMap; the others are logged and
        // skipped.
        bannerList.clear();
        InitQueue.getInstance().getSuccessQueue(bannerList);
        for (AlriTraChannel channel : bannerList) {
            SdkBanner sdk = BannerSdks.get().getSDK(channel.getChannel());
            if (sdk != null) {
                sdkMap.put(channel.getChannel(), sdk);
            } else {
                SDKLog.i("BannerManager createAdView don't find sdk channel ==> " + channel.getChannel());
            }
        }
    }

    @Override
    public void setADListener(BannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(AdConfig config) {
        mConfig = config;
        // With no SDK in the map the call only logs: no request is sent and the listener is not
        // told.
        if (sdkMap != null && sdkMap.size() > 0) {
            requestAdSlotInfo();
        } else {
            SDKLog.e("Please call initSDK before loadAd");
        }
    }

    /**
     * 获取服务器上配置的广告id集合
     */
    private JSONArray mProviders = new JSONArray();

    /**
     * Replaces mProviders with the server's list for mConfig's unit id, then either refuses the
     * call because the policy is already loading or starts the serial chain. Each outcome also
     * posts a slot-config report event.
     */
    private void requestAdSlotInfo() {
        try {
            // The request body holds the load params for this unit id. onSuccess and onError
            // receive the outcome, while the outer catch handles only exceptions thrown while
            // building or issuing the request.
            EasyHttpManager.getInstance().post(Api.ADBOX_LOAD_15)
                    .upJson(EasyHttpManager.getInstance().prepareLoadParams(mConfig.getUnitId()))
                    .excute(new SimpleResponse<String>() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                SDKLog.i("=============>load response " + response);

                                JSONObject jsonObject = new JSONObject(response);
                                // Throws JSONException when the key is missing or the list is
                                // empty, which leads to the 100000 path.
                                mProviders = jsonObject.getJSONArray(ADBoxEventKeyEnum.PROVIDERS);
                                if (mProviders.length() <= 0) {
                                    throw new JSONException("No providers for policyId::" + mConfig.getUnitId());
                                }

                                // A policy id that is already loading is refused with 100004, so
                                // only one serial chain runs per policy id. The flag is set when
                                // an attempt starts and cleared on load or final failure (a
                                // timeout is a failure).
                                Boolean policyIdLoadStatus = StatusManager.getInstance()
                                        .getPolicyIdLoadStatus(mConfig.getUnitId());
                                // A null status means this policy was never flagged, so it counts
                                // as not loading.
                                if (policyIdLoadStatus != null && policyIdLoadStatus) {
                                    listener.onBannerFailed("PolicyId is loading.::" + mConfig.getUnitId(), ADBoxErrorCodeEnum.LOAD_POLICYID);
                                    reportBiLog()
                                            .withBIString(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(ADBoxErrorCodeEnum.LOAD_POLICYID))
                                            .withBIString(ADBoxEventKeyEnum.ERROR_MESSAGE, "PolicyId is loading.::" + mConfig.getUnitId())
                                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                                } else {
                                    // Only starts the chain. The loading flag is set later, in
                                    // accept, once an SDK for the first usable entry is found.
                                    loadAdBySerial();
                                }

                                // 获取广告id成功上报bi
                                reportBiLog()
                                        .withBIString(ADBoxEventKeyEnum.PROVIDERS, "")
                                        .withBIString(ADBoxEventKeyEnum.SLOTIDS, "")
                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCCESS);

                            } catch (JSONException e) {
                                // Reached for an unparsable body or a missing or empty provider
                                // list. The loading flag is untouched because no attempt has
                                // started.
                                listener.onBannerFailed(e.getMessage(), ADBoxErrorCodeEnum.Exception_JSON);
                                reportBiLog()
                                        .withBIString(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(ADBoxErrorCodeEnum.Exception_JSON))
                                        .withBIString(ADBoxEventKeyEnum.ERROR_MESSAGE, e.getMessage())
                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            // The message joins the API code and text with "::"; for example, code
                            // 500 and text "timeout" give "500::timeout".
                            listener.onBannerFailed(String.valueOf(e.getCode()) + "::" + e.getMessage(), ADBoxErrorCodeEnum.REQUEST_FAILED);
                            reportBiLog()
                                    .withBIString(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(ADBoxErrorCodeEnum.REQUEST_FAILED))
                                    .withBIString(ADBoxEventKeyEnum.ERROR_MESSAGE, String.valueOf(e.getCode()) + "::" + e.getMessage())
                                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL);
                            e.printStackTrace();
                        }
                    });

            // 获取广告id开始上报bi
            reportBiLog().post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT);

        } catch (Exception e) {
            // Catches exceptions thrown while preparing or issuing the request, such as from
            // prepareLoadParams or mConfig, and reports them as an HTTP exception.
            listener.onBannerFailed(e.getMessage(), ADBoxErrorCodeEnum.Exception_HTTP);
            reportBiLog()
                    .withBIString(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(ADBoxErrorCodeEnum.Exception_HTTP))
                    .withBIString(ADBoxEventKeyEnum.ERROR_MESSAGE, e.getMessage())
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL);
            e.printStackTrace();
        }
    }

    /**
     * Holds the timer of the latest attempt only. Each attempt in accept replaces it, and
     * SerialHook and the accept catch read this field rather than a timer of their own.
     */
    private ADBoxTimer<String> adBoxTimer;

    /**
     * 串行加载广告数据
     */
    private void loadAdBySerial() {
        // range only sets how many times map runs. map always takes index 0 and removes it, so
        // mProviders works as a queue. take(1) stops at the first usable entry and leaves the rest
        // for later retries. Example with [A(empty provider), B, C]: A is removed and rejected, B
        // is removed and loaded, and C stays queued. It is never started with an empty array,
        // which would emit nothing.
        Flowable.range(0, mProviders.length())
                .map(new Function<Integer, JSONObject>() {
                    @Override
                    public JSONObject apply(Integer integer) throws Exception {
                        JSONObject jsonObject = null;
                        try {
                            // If the head entry is not an object this throws. The catch still
                            // removes the entry and returns an empty JSONObject, which filter then
                            // rejects for lacking a provider.
                            jsonObject = mProviders.getJSONObject(0);
                            SDKLog.i("loadAdBySerial: apply JSONObject: " + jsonObject);

                            // 不论取到的数据是否正确，都应该将其去掉，才能进行下一次的串行加载
                            mProviders.remove(0);
                        } catch (Exception e) {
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
                        String message = "";

                        try {
                            SDKLog.i("loadAdBySerial: test JSONObject: " + jsonObject);

                            // Only a non-empty provider string passes here; whether the provider
                            // is known and its SDK is loaded is checked later, in accept.
                            if (!TextUtils.isEmpty(jsonObject.optString(ADBoxEventKeyEnum.PROVIDER))) {
                                SDKLog.i("loadAdBySerial: test go to accept");
                                return true;
                            }
                            message += ADBoxErrorMessageEnum.LOAD_BANNER_NO_PROVIDER_JSON;
                            SDKLog.i("loadAdBySerial: test stop accept: " + message);
                        } catch (Exception e) {
                            message += e.getMessage();
                            SDKLog.i("loadAdBySerial: test Exception: " + message);
                        }

                        // 加载广告缓存池为空时，上报策略加载结果
                        if (mProviders.length() <= 0) {
                            // The rejected entry was the last one, so the chain ends here. The
                            // flag is cleared and the app receives this entry's message. For
                            // example, a list holding only one entry with an empty provider ends
                            // this way after a single rejection.
                            StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), false);
                            listener.onBannerFailed(message, ADBoxErrorCodeEnum.LOAD_BANNER_NO_PROVIDER_JSON);

                            // 上报策略加载结果bi
                            reportBiLog()
                                    .withBIString(ADBoxEventKeyEnum.MARK, "serial")
                                    .withBIString(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(ADBoxErrorCodeEnum.LOAD_BANNER_NO_PROVIDER_JSON))
                                    .withBIString(ADBoxEventKeyEnum.ERROR_MESSAGE, message)
                                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                        }
                        // Posted for every rejected entry, including the last, so a final
                        // rejection produces both a status-fail event and a load-fail event.
                        reportBiLog()
                                .withBIString(ADBoxEventKeyEnum.MARK, "serial")
                                .withBIString(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(ADBoxErrorCodeEnum.LOAD_BANNER_NO_PROVIDER_JSON))
                                .withBIString(ADBoxEventKeyEnum.ERROR_MESSAGE, message)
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
                            // If the entry has no params object, optJSONObject returns null and
                            // this line throws; the catch below then treats the entry like a
                            // failed attempt.
                            String slotId = jsonObject.optJSONObject("params").optString(ADBoxEventKeyEnum.SLOTID);

                            AlriTraChannel channel = AdboxManager.getInstance()
                                    .getChannelByProvider(jsonObject.optString(ADBoxEventKeyEnum.PROVIDER));
                            // A provider string missing from AdboxManager's map gives a null
                            // channel, so this line throws and the entry goes to the same catch.
                            SdkBanner sdk = sdkMap.get(channel.getChannel());
                            // sdk is null when the channel's init did not succeed or BannerSdks
                            // has no banner loader for it. That branch starts no timer and sets no
                            // flag; it tries the next entry or ends with the SDK-config error.
                            if (sdk != null) {
                                SDKLog.i("\r\n");
                                SDKLog.i("============begin load banner============");
                                SDKLog.i("============" + channel.getChannel() + "  ,policyId: "
                                        + mConfig.getUnitId() + "  ,slotId: " + slotId
                                        + "  ,slot name: " + jsonObject.optString("name") + "\n");
                                SDKLog.i("============begin end banner============");
                                SDKLog.i("\r\n");

                                // 初始化计时器,判断广告是否加载超时
                                adBoxTimer = new ADBoxTimer<>();
                                // This slot starts as not timed out. SerialHook drops load and
                                // failure callbacks once getTimeoutStatus(slotId) returns true.
                                adBoxTimer.setTimeoutStatus(slotId, false);

                                // 设置策略id的加载状态
                                StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), true);

                                // One hook per attempt carries its slot id. The timeout fails the
                                // attempt through the same hook method as an SDK error, so retry
                                // and final reporting follow a single path.
                                SerialHook hook = new SerialHook(slotId);
                                // 加载广告计时
                                adBoxTimer.createAdTimer(ThirdSDKManger.getInstance().getLoadTimeout(), new ADBoxTimerListener() {
                                    @Override
                                    public void onTimeOut() {
                                        hook.onBannerFailed("Load ad time out.::banner", ADBoxErrorCodeEnum.LOAD_TIMEOUT);
                                    }
                                });

                                // Must be set before loadBanner, because the hook's failure
                                // logging and report events read alriTraChannel.
                                hook.setAlriTraChannel(channel);
                                // The SDK is given hook, not listener, so the app hears of this
                                // attempt only through what the hook forwards.
                                sdk.loadBanner(mActivity, mConfig, slotId, hook);

                                reportBiLog()
                                        .withBIString(ADBoxEventKeyEnum.MARK, "serial")
                                        .withBIString(ADBoxEventKeyEnum.SLOTID, slotId)
                                        .withBIString(ADBoxEventKeyEnum.PROVIDER,
                                                AdboxManager.getInstance().getProviderByChannel(channel))
                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);
                            } else {
                                // 没有找到广告sdk
                                SDKLog.i("No corresponding sdk found \uff1a" + channel.getChannel());
                                // 判断当前接口的加载广告缓存池是否为空，如果不为空继续获取，直到为空为止
                                if (mProviders.length() > 0) {
                                    loadAdBySerial();
                                } else {
                                    // Clears the flag even though this branch never set it, so the
                                    // policy can be loaded again after this final failure.
                                    StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), false);
                                    listener.onBannerFailed(ADBoxErrorMessageEnum.LOAD_SDK_CONFIG, ADBoxErrorCodeEnum.LOAD_SDK_CONFIG);
                                    // 上报策略加载结果bi
                                    reportBiLog()
                                            .withBIString(ADBoxEventKeyEnum.MARK, "serial")
                                            .withBIString(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(ADBoxErrorCodeEnum.LOAD_SDK_CONFIG))
                                            .withBIString(ADBoxEventKeyEnum.ERROR_MESSAGE, ADBoxErrorMessageEnum.LOAD_SDK_CONFIG)
                                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                                }
                                // Posted for each provider skipped this way, whether or not the
                                // chain continues.
                                reportBiLog()
                                        .withBIString(ADBoxEventKeyEnum.MARK, "serial")
                                        .withBIString(ADBoxEventKeyEnum.SLOTID, slotId)
                                        .withBIString(ADBoxEventKeyEnum.PROVIDER,
                                                AdboxManager.getInstance().getProviderByChannel(channel))
                                        .withBIString(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(ADBoxErrorCodeEnum.LOAD_SDK_CONFIG))
                                        .withBIString(ADBoxEventKeyEnum.ERROR_MESSAGE, ADBoxErrorMessageEnum.LOAD_SDK_CONFIG)
                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
                            }

                        } catch (Exception e) {
                            SDKLog.i("loadAdBySerial: accept Exception");
                            // A load call that threw ends its attempt's timer too.
                            if (adBoxTimer != null) {
                                adBoxTimer.cancelAdTimer();
                            }
                            // 判断当前接口的加载广告缓存池是否为空，如果不为空继续获取，直到为空为止
                            if (mProviders.length() > 0) {
                                // Starts a new Flowable over what remains of mProviders. map has
                                // already removed the entry that threw, so that entry is not tried
                                // again.
                                loadAdBySerial();
                            } else {
                                StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), false);
                                // Final failure after an exception: the app gets the exception's
                                // message, which may be null, for example from an unknown
                                // provider's null channel.
                                listener.onBannerFailed(e.getMessage(), ADBoxErrorCodeEnum.LOAD_BANNER_EXCEPTION);

                                // 上报策略加载结果bi
                                reportBiLog()
                                        .withBIString(ADBoxEventKeyEnum.MARK, "serial")
                                        .withBIString(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(ADBoxErrorCodeEnum.LOAD_BANNER_EXCEPTION))
                                        .withBIString(ADBoxEventKeyEnum.ERROR_MESSAGE, e.getMessage())
                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                            }

                            reportBiLog()
                                    .withBIString(ADBoxEventKeyEnum.MARK, "serial")
                                    .withBIString(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(ADBoxErrorCodeEnum.LOAD_BANNER_EXCEPTION))
                                    .withBIString(ADBoxEventKeyEnum.ERROR_MESSAGE, e.getMessage())
                                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
                        }
                    }
                });
    }

    /**
     * Sits between the SDK and the app's listener for one attempt. Load and failure callbacks are
     * dropped once the timer marks the slot timed out. Each callback that is accepted cancels the
     * current timer first, so the timer does not also end an attempt that has already ended.
     * Clicks and collapses are forwarded without the timeout check.
     */
    public class SerialHook extends BannerListener {

        private String slotId;
        private AlriTraChannel alriTraChannel;

        private SerialHook(String slotId) {
            this.slotId = slotId;
        }

        private void setAlriTraChannel(AlriTraChannel alriTraChannel) {
            this.alriTraChannel = alriTraChannel;
        }

        @Override
        public void onBannerLoaded(View view) {
            // On success, entries still queued in mProviders are left as they are; the next loadAd
            // replaces the array with a new server list.
            if (!adBoxTimer.getTimeoutStatus(slotId)) {
                adBoxTimer.cancelAdTimer();

                listener.onBannerLoaded(view);

                // 设置策略id的加载状态
                StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), false);

                reportBiLog()
                        .withBIString(ADBoxEventKeyEnum.MARK, "serial")
                        .withBIString(ADBoxEventKeyEnum.SLOTID, slotId)
                        .withBIString(ADBoxEventKeyEnum.PROVIDER,
                                AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS);

                // 广告位加载bi成功后上报策略加载结果bi
                reportBiLog()
                        .withBIString(ADBoxEventKeyEnum.MARK, "serial")
                        .withBIString(ADBoxEventKeyEnum.SLOTID, slotId)
                        .withBIString(ADBoxEventKeyEnum.PROVIDER,
                                AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
            }
        }

        @Override
        public void onBannerFailed(String error, int errCode) {
            // Example with [B, C] left after A: A fails and B is tried; B fails and C is tried; C
            // fails with an empty queue, so the flag clears and the app gets C's error and code,
            // not the earlier ones. A load-fail event is posted for each of A, B and C.
            if (!adBoxTimer.getTimeoutStatus(slotId)) {
                adBoxTimer.cancelAdTimer();

                SDKLog.i("adbox banner load failed >>" + alriTraChannel.getChannel() + ", slotId:" + slotId);
                SDKLog.i("adbox banner load failed >>" + error + ", code:" + errCode);
                // 判断当前接口的加载广告缓存池是否为空，如果不为空继续获取，直到为空为止
                if (mProviders.length() > 0) {
                    loadAdBySerial();
                } else {
                    // 设置策略id的加载状态
                    StatusManager.getInstance().setPolicyIdLoadStatus(mConfig.getUnitId(), false);
                    listener.onBannerFailed(error, errCode);

                    // 上报策略加载结果bi
                    reportBiLog()
                            .withBIString(ADBoxEventKeyEnum.MARK, "serial")
                            .withBIString(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(errCode))
                            .withBIString(ADBoxEventKeyEnum.ERROR_MESSAGE, error)
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                }

                reportBiLog()
                        .withBIString(ADBoxEventKeyEnum.MARK, "serial")
                        .withBIString(ADBoxEventKeyEnum.SLOTID, slotId)
                        .withBIString(ADBoxEventKeyEnum.PROVIDER,
                                AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .withBIString(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(errCode))
                        .withBIString(ADBoxEventKeyEnum.ERROR_MESSAGE, error)
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
            }
        }

        @Override
        public void onBannerClicked() {
            // Runs BannerListener's own handler first and then the app's. It is not gated by the
            // timeout flag, so clicks are forwarded even for an attempt whose slot timed out.
            super.onBannerClicked();

            listener.onBannerClicked();

            reportBiLog()
                    .withBIString(ADBoxEventKeyEnum.MARK, "serial")
                    .withBIString(ADBoxEventKeyEnum.SLOTID, slotId)
                    .withBIString(ADBoxEventKeyEnum.PROVIDER,
                            AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK);
        }

        @Override
        public void onBannerCollapsed() {
            super.onBannerCollapsed();

            listener.onBannerCollapsed();
        }
    }

    /**
     * Each event starts from a new payload with the shared fields: the adid from the config, the
     * policy id, type "banner", the user id, and ctime in whole seconds (for example, 5,250 ms
     * gives "5"). withBIString leaves out empty values, such as a user id that was never set.
     */
    private ReportBIEvent reportBiLog() {
        return ReportBIEvent.Builder()
                .withBIString(ADBoxEventKeyEnum.ADID, AdboxManager.getInstance().getConfig().getAdid())
                .withBIString(ADBoxEventKeyEnum.POLICYID, mConfig.getUnitId())
                .withBIString(ADBoxEventKeyEnum.ADTYPE, "banner")
                .withBIString(ADBoxEventKeyEnum.USERID, AdboxManager.getInstance().getUserId())
                .withBIString(ADBoxEventKeyEnum.CTIME, String.valueOf(System.currentTimeMillis() / 1000));
    }
}
