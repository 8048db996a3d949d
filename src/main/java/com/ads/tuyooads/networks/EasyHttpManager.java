/*
 * Builds the ad box's HTTP requests: the init request that carries device details, and the JSON
 * body for a load. The single instance reads device facts once when it is built. It fetches the
 * advertising and device ids on two background threads, which count down a shared latch that
 * requestInitConfig waits on before reading them. requestInitConfig also stores the SdkConfig that
 * prepareLoadParams later reads, so it must run first. Every request from get or post carries a
 * ty_domain header, which the host interceptor removes before moving the request onto the scheme,
 * host and port of baseUrl, set through init.
 */
package com.ads.tuyooads.networks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.model.AdTypeEntity;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.thirdSDK.ThirdSDKManger;
import com.google.gson.Gson;
import com.alritra.component.device.DeviceInfo;
import com.alritra.component.network.TyEasyHttp;
import com.alritra.component.network.report.TyReport;
import com.alritra.component.network.request.GetRequest;
import com.alritra.component.network.request.PostRequest;
import com.alritra.component.network.utils.SDKLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EasyHttpManager {

    /**
     * Keeps the instance in a nested class, so it is created on the first getInstance call, and
     * JVM class initialization makes that happen once even across threads.
     */
    private static final class Holder {
        private static final EasyHttpManager instance = new EasyHttpManager();
    }

    private String baseUrl;
    private Context mContext;
    private String googleId = "";
    private String deviceId = "";
    /**
     * Starts at 2, one count per background id lookup. Both lookups always start because googleId
     * and deviceId begin empty, so the latch opens only after both have finished.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(2);

    /**
     * Set only by requestInitConfig and read by prepareLoadParams.
     */
    private SdkConfig sdkConfig;

    private String osVersion;
    private String deviceName;
    private String displayWidth;
    private String displayHeight;
    private String deviceCpuCores;
    private String imei;
    private String localUUID;

    public String getLocalUUID() {
        return localUUID;
    }

    private EasyHttpManager() {
        // The context and device facts are captured once, at the first getInstance call, and stay
        // fixed for the life of the instance.
        this.mContext = ThirdSDKManger.getInstance().getContext();
        this.osVersion = DeviceInfo.getInstance().getOsVersion();
        this.deviceName = DeviceInfo.getInstance().getDeviceName();
        this.displayWidth = DeviceInfo.getInstance().getDisplayWidth();
        this.displayHeight = DeviceInfo.getInstance().getDisplayHeight();
        this.deviceCpuCores = DeviceInfo.getInstance().getDeviceCpuCores();
        this.imei = DeviceInfo.getInstance().getIMEI();
        this.localUUID = DeviceInfo.getInstance().getLocalUUID();

        Long start = System.currentTimeMillis();
        if (TextUtils.isEmpty(googleId)) {
            // Each lookup writes its field and then counts down the latch, and the latch wait is
            // what lets requestInitConfig see the written value.
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    googleId = DeviceInfo.getInstance().getGoogleId();
                    SDKLog.i("EasyHttpManager get googleId :" + (start - System.currentTimeMillis()) + "gid:" + googleId);
                    countDownLatch.countDown();
                }
            });
        }

        if (TextUtils.isEmpty(deviceId)) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    deviceId = DeviceInfo.getInstance().getDeviceId();
                    SDKLog.i("EasyHttpManager get deviceId :" + (start - System.currentTimeMillis()) + "gid:" + googleId);
                    countDownLatch.countDown();
                }
            });
        }
        SDKLog.debug(true);
    }

    public static EasyHttpManager getInstance() {
        return Holder.instance;
    }

    /**
     * Must get a full URL before any request is sent: the interceptor parses baseUrl with
     * HttpUrl.parse, which yields null for text it cannot parse, and then takes its scheme, host
     * and port.
     */
    public void init(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public GetRequest requestInitConfig(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        //->同步获取deviceid googleid
        try {
            // Blocks the caller until both id lookups finish. If the thread is interrupted, the
            // wait ends early and the params are built from whatever ids are set so far, possibly
            // empty strings.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Map params = new HashMap();
        params.put("adid", sdkConfig.getAdid());
        params.put("osVersion", osVersion);
        SDKLog.i("EasyHttpManager get requestInitConfig deviceName:" + deviceName);
        params.put("osName", deviceName);
        // Fields with no source here go out as empty strings, and trackingEnabled is always the
        // string true.
        params.put("screenDensity", "");
        params.put("screenWidth", displayWidth);
        params.put("screenHeight", displayHeight);
        params.put("cpuCores", deviceCpuCores);
        params.put("extStorageSize", "");
        params.put("avlStorageSize", "");
        params.put("idfa", "");
        params.put("trackingEnabled", "true");
        params.put("bundleId", mContext.getPackageName());
        params.put("bundleVersion", "");
        params.put("bundleShortVersion", "");
        params.put("imei", imei);
        SDKLog.i("EasyHttpManager get requestInitConfig googleId:" + googleId);
        params.put("advertising_id", googleId);
        params.put("appsflyer_device_id", sdkConfig.getTrackDeviceId());
        SDKLog.i("EasyHttpManager get requestInitConfig deviceId:" + deviceId);
        params.put("deviceId", deviceId);
        params.put("uuid", localUUID);

        com.ads.tuyooads.utils.SDKLog.i("adbox request params ====>>>" + new Gson().toJson(params));

        // Returns the GET request with the params attached; the caller sends it.
        return get(Api.ADBOX_INIT_15).params(params);
    }

    /**
     * Builds the load body for one slot as a JSON string, using sdkConfig from requestInitConfig
     * without waiting on the latch itself. On a JSONException it prints the trace and returns an
     * empty string.
     */
    public String prepareLoadParams(String policyId) {
        try {
            // Refreshes boxStatus first, because providerCounts below is that field's value at
            // this moment.
            initChannelStatus();

            ArrayList<AlriTraChannel> channels = new ArrayList<>();
            // Fills channels from the failed init queue. Each channel is mapped to its provider
            // for initBad, so one failed channel gives an array with one entry.
            InitQueue.getInstance().getFailedQueue(channels);
            JSONArray initBad = new JSONArray();
            for (AlriTraChannel channel : channels) {
                initBad.put(AdboxManager.getInstance().getProviderByChannel(channel));
            }
            JSONObject providerCounts = boxStatus;
            JSONObject json = new JSONObject();
            json.put("uuid", localUUID);
            json.put("adid", AdboxManager.getInstance().getAdid());
            json.put("slotId", policyId);
            json.put("initBad", initBad);
            json.put("providerCounts", providerCounts);
            json.put("imei", imei);
            json.put("advertising_id", googleId);
            json.put("appsflyer_device_id", sdkConfig.getTrackDeviceId());
            json.put("deviceId", deviceId);
            com.ads.tuyooads.utils.SDKLog.i("adbox request params ====>>>" + json.toString());
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The ty_domain header only tags the request for getHostInterceptor. The interceptor strips it
     * before sending.
     */
    public GetRequest get(String url) {
        return TyEasyHttp.getDefault().get(url)
                .hearder("Content-type", "application/json")
                .hearder("ty_domain", "ty_adConfig")
                .addInterceptor(getHostInterceptor());
    }

    /**
     * Same headers and host interceptor as get, for POST requests.
     */
    public PostRequest post(String url) {
        return TyEasyHttp.getDefault().post(url)
                .hearder("Content-type", "application/json")
                .hearder("ty_domain", "ty_adConfig")
                .addInterceptor(getHostInterceptor());
    }


    /**
     * Per-provider ad counts written by initChannelStatus and read straight after by
     * prepareLoadParams.
     */
    private JSONObject boxStatus;

    /**
     * For each provider key, looks up the cache entry for that provider's channel and records its
     * three counts. A provider with no entry gets {"banner":0,"interstitial":0,"rewardedVideo":0}.
     * The object is assigned only at the end, so an exception midway leaves the previous boxStatus
     * in place.
     */
    private void initChannelStatus() {
        try {
            JSONObject jsonObject = new JSONObject();
            for (String provider : AdboxManager.getInstance().getProviderMap().keySet()) {
                AdTypeEntity adTypeEntity = AdboxManager.getInstance().getAdCache().get(AdboxManager.getInstance().getProviderMap().get(provider).getChannel());
                JSONObject jsonData = new JSONObject();
                if (adTypeEntity != null) {
                    jsonData.put("banner", adTypeEntity.getBanner());
                    jsonData.put("interstitial", adTypeEntity.getInterstitial());
                    jsonData.put("rewardedVideo", adTypeEntity.getReward());
                } else {
                    jsonData.put("banner", 0);
                    jsonData.put("interstitial", 0);
                    jsonData.put("rewardedVideo", 0);
                }
                jsonObject.put(provider, jsonData);
            }
            boxStatus = jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final String SERIAL = "serial";
    public static final String PARALLEL = "parallel";

    /**
     * A new interceptor is made for each request. It reads baseUrl when the request runs, not when
     * it is built.
     */
    private Interceptor getHostInterceptor() {
        return new Interceptor() {

            String header_domain = "ty_domain";

            @Override
            public Response intercept(Chain chain) throws IOException {
                //获取request
                Request request = chain.request();
                //获取request的创建者builder
                Request.Builder builder = request.newBuilder();
                List<String> domain = request.headers(header_domain);
                // Requests without the header pass through unchanged. With it, the header is
                // dropped and its first value picks the target host.
                if (domain != null && domain.size() > 0) {
                    builder.removeHeader(header_domain);
                    HttpUrl newBaseUrl = null;
                    // ty_adConfig, the value that get and post set, targets baseUrl; any other
                    // value targets the report URL from TyReport's config.
                    if (domain.get(0).equals("ty_adConfig")) {
                        newBaseUrl = HttpUrl.parse(baseUrl);
                    } else {
                        //获取上报的newBaseUrl
                        newBaseUrl = HttpUrl.parse(TyReport.getReportConfig().getUrl());
                    }
                    //从request中获取原有的HttpUrl实例oldHttpUrl
                    HttpUrl oldHttpUrl = request.url();
                    //重建新的HttpUrl，需要重新设置的url部分
                    HttpUrl newHttpUrl = oldHttpUrl.newBuilder()
                            .scheme(newBaseUrl.scheme())
                            .host(newBaseUrl.host())
                            .port(newBaseUrl.port())
                            .build();

                    // Only scheme, host and port are replaced, so a request for
                    // /api/adbox/1.5/init keeps that path and its query on the new host.
                    Log.i("EasyHttpManager", "EasyHttpManager getHostIntercept : newHttpUrl" + newHttpUrl);
                    //然后返回一个response至此结束修改
                    return chain.proceed(builder.url(newHttpUrl).build());
                } else {
                    return chain.proceed(request);
                }
            }
        };
    }
}
