/*
 * Starts the ad network adapters from the server's init config. init sends the request on a new
 * thread; initSdks reads the load timeout, the splash section and the providers, builds a
 * ProviderConfig for each provider with a registered adapter and starts those. Adapters answer
 * through hInitListener, and reported records each answer in InitQueue, posts the splash result
 * for the splash channel and, once nothing is waiting, posts overall success if any channel
 * succeeded. InitListener calls are always posted to the main looper, and waiting, anySuccess and
 * splashChannel are touched only under the instance lock.
 */
package com.ads.tuyooads.thirdSDK;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.AdSdks;
import com.ads.tuyooads.utils.SDKLog;
import com.alritra.component.device.DeviceInfo;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.SimpleResponse;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the ad server which networks to start, starts each registered adapter with its keys and
 * reports the result to the InitListener once every started adapter has answered.
 */
public class ThirdSDKManger {

    public interface HInitListener {
        void onInitializationSuccess(AlriTraChannel channel);

        void onInitializationFailed(int code, String msg, AlriTraChannel channel);
    }

    private static final long DEFAULT_LOAD_TIMEOUT = 8000;

    private static ThirdSDKManger instance;

    private Context mContext;
    /**
     * Volatile because initSdks writes it while getLoadTimeout may be read from other threads.
     */
    private volatile long loadTimeout = DEFAULT_LOAD_TIMEOUT;
    /**
     * Bound to the main looper, so both post methods deliver callbacks on the main thread
     * whichever thread reports.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private InitListener initListener;
    /**
     * Channels of the current init that have not answered yet; an answer from a channel outside
     * this set is ignored.
     */
    private Set<AlriTraChannel> waiting = new HashSet<>();
    private boolean anySuccess;
    /**
     * Channel of the first splash provider, or null; reported compares against it by reference.
     */
    private AlriTraChannel splashChannel;

    private ThirdSDKManger() {
    }

    public static synchronized ThirdSDKManger getInstance() {
        if (instance == null) {
            instance = new ThirdSDKManger();
        }
        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Also hands the context to DeviceInfo, which EasyHttpManager reads when it is built.
     */
    public void setContext(Context context) {
        mContext = context;
        DeviceInfo.init(context);
    }

    /**
     * In milliseconds: the init reply's loadTimeout, else 8000.
     */
    public long getLoadTimeout() {
        return loadTimeout;
    }

    /**
     * The listener is stored before the thread starts so every failure path can post to it;
     * without a context from the application hooks, the activity's application context is used.
     */
    public void init(final SdkConfig sdkConfig, InitListener listener) {
        initListener = listener;
        final Activity activity = AdboxManager.getInstance().getActivity();
        if (mContext == null && activity != null) {
            setContext(activity.getApplicationContext());
        }
        // requestInitConfig waits for the device ids, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EasyHttpManager.getInstance().init(sdkConfig.getAdboxServerUrl());
                    EasyHttpManager.getInstance().requestInitConfig(sdkConfig).excute(new SimpleResponse<String>() {
                        @Override
                        public void onSuccess(String response) {
                            SDKLog.i("adbox init response " + response);
                            initSdks(sdkConfig, activity, response);
                        }

                        @Override
                        public void onError(ApiException e) {
                            SDKLog.i("adbox init failed " + e.getCode() + "::" + e.getMessage());
                            postResult(false);
                        }
                    });
                } catch (Exception e) {
                    SDKLog.i("adbox init failed " + e.getMessage());
                    postResult(false);
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread (the response callback's thread).
     */
    private void initSdks(SdkConfig sdkConfig, Activity activity, String response) {
        // LinkedHashMap keeps provider order; a second provider resolving to the same adapter
        // replaces the earlier config but keeps the first position.
        Map<AdSdk, ProviderConfig> starts = new LinkedHashMap<>();
        try {
            JSONObject reply = new JSONObject(response);
            // Example: a reply with loadTimeout 5000 sets 5000 ms; a reply without it resets the
            // value to 8000.
            loadTimeout = reply.optLong("loadTimeout", DEFAULT_LOAD_TIMEOUT);

            JSONObject splash = reply.optJSONObject("splash");
            AdboxManager.getInstance().setSplashData(splash);
            AlriTraChannel splashChannel = null;
            JSONArray splashProviders = splash != null ? splash.optJSONArray("providers") : null;
            // Only the first entry of the splash providers array chooses the splash channel; a
            // missing splash section or empty array leaves it null.
            if (splashProviders != null && splashProviders.optJSONObject(0) != null) {
                splashChannel = AdboxManager.getInstance()
                        .getChannelByProvider(splashProviders.optJSONObject(0).optString("provider"));
            }

            JSONArray providers = reply.optJSONArray("providers");
            // Resetting and refilling the shared state happen under the lock reported takes, so no
            // answer sees them half-built.
            synchronized (this) {
                waiting.clear();
                anySuccess = false;
                this.splashChannel = splashChannel;
                for (int i = 0; providers != null && i < providers.length(); i++) {
                    JSONObject provider = providers.optJSONObject(i);
                    AlriTraChannel channel = provider == null ? null
                            : AdboxManager.getInstance().getChannelByProvider(provider.optString("provider"));
                    // A provider is skipped when its entry is not an object, its name maps to no
                    // channel, or no adapter is registered for that channel.
                    AdSdk sdk = channel == null ? null : AdSdks.get().getSDK(channel.getChannel());
                    if (sdk == null) {
                        SDKLog.i("ThirdSDKManger no sdk for provider " + provider);
                        continue;
                    }
                    JSONObject params = provider.optJSONObject("params");
                    starts.put(sdk, new ProviderConfig.Builder()
                            .withDebug(sdkConfig.isDebug())
                            .withAppId(params != null ? params.optString("appId") : null)
                            .withAppKey(params != null ? params.optString("appKey") : null)
                            .withTest(sdkConfig.getTest())
                            .withActivity(activity)
                            .build());
                    // Only channels queued for start are awaited, so waiting and starts describe
                    // the same providers.
                    waiting.add(channel);
                }
                // A splash channel that will not be started can never answer, so its failure is
                // posted now rather than awaited.
                if (splashChannel != null && !waiting.contains(splashChannel)) {
                    postSplashResult(false);
                }
            }
        } catch (Exception e) {
            SDKLog.i("adbox init response error " + e.getMessage());
            // Any parse error discards every collected start, which the empty check below turns
            // into an overall failure.
            starts.clear();
        }
        // Also covers a reply with no providers, or none with an adapter: the listener gets one
        // failure and no adapter starts.
        if (starts.isEmpty()) {
            postResult(false);
            return;
        }
        for (Map.Entry<AdSdk, ProviderConfig> entry : starts.entrySet()) {
            entry.getKey().onActivityCreate(activity);
            entry.getKey().initSdk(entry.getValue(), hInitListener);
        }
    }

    /**
     * Every started adapter reports here once.
     */
    private HInitListener hInitListener = new HInitListener() {
        @Override
        public void onInitializationSuccess(AlriTraChannel channel) {
            SDKLog.i("ThirdSDKManger init success " + channel);
            reported(channel, true);
        }

        @Override
        public void onInitializationFailed(int code, String msg, AlriTraChannel channel) {
            SDKLog.i("ThirdSDKManger init failed " + channel + ", code:" + code + ", msg:" + msg);
            reported(channel, false);
        }
    };

    /**
     * The queue is written before any InitListener callback, so the managers see it complete.
     */
    private synchronized void reported(AlriTraChannel channel, boolean success) {
        // A second answer from the same channel, or one from a channel not awaited, returns here,
        // so each channel counts once per init.
        if (!waiting.remove(channel)) {
            return;
        }
        if (success) {
            InitQueue.getInstance().addSuccess(channel);
            anySuccess = true;
        } else {
            InitQueue.getInstance().addFailed(channel);
        }
        // Splash callbacks fire only for the exact channel object resolved from the splash
        // providers.
        if (channel == splashChannel) {
            postSplashResult(success);
        }
        // Example: A and B waiting, A fails then B succeeds; B's answer empties the set and
        // anySuccess makes the overall result success.
        if (waiting.isEmpty()) {
            postResult(anySuccess);
        }
    }

    private void postResult(final boolean success) {
        // Read now, so the runnable reports to the listener current at posting time even if a
        // later init replaces it.
        final InitListener listener = initListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onInitializationSuccess();
                } else {
                    listener.onInitializationFailed();
                }
            }
        });
    }

    private void postSplashResult(final boolean success) {
        final InitListener listener = initListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onSplashChannelInitializationSuccess();
                } else {
                    listener.onSplashChannelInitializationFailed();
                }
            }
        });
    }
}
