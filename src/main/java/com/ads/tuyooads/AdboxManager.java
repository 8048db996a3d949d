/*
 * Holds process-wide ad state behind a lazily created instance: the activity and SdkConfig given
 * to init, the current user id, splash data, a play cache, and a static map from provider strings
 * to AlriTraChannel values. init must run before anything reads the config. It stores the activity
 * and config, fills the provider map, then pushes report settings to TyReport. setUserId pushes
 * those settings again so later reports carry the new id. Provider-to-channel and
 * channel-to-provider lookups both read the same map.
 */
package com.ads.tuyooads;

import android.app.Activity;

import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.model.Provider;
import com.google.gson.Gson;
import com.alritra.component.network.report.ReportConfig;
import com.alritra.component.network.report.TyReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdboxManager {
    private static final String TAG = "AdboxManager";
    /**
     * Static, so the config and activity belong to the process rather than to an instance; both
     * stay null until init runs.
     */
    private static SdkConfig _config;
    private static Activity _activity;
    private static AdboxManager _instance = null;
    private String _userId = "";

    private JSONObject splashJSONObject;

    private AdboxManager() {

    }

    /**
     * synchronized so that two threads making the first call at once do not each build an
     * instance.
     */
    public static synchronized AdboxManager getInstance() {
        if (_instance == null) {
            _instance = new AdboxManager();
        }
        return _instance;
    }


    /**
     * initConfig must come first because initBiConfig reads _config. Calling init again replaces
     * the stored activity and config and re-puts the same eighteen keys.
     */
    public void init(Activity activity, SdkConfig config) {
        initConfig(activity, config);
        initProviderMap();
        initBiConfig();
    }

    private void initConfig(Activity activity, SdkConfig config) {
        _activity = activity;
        _config = config;
    }

    public SdkConfig getConfig() {
        return _config;
    }

    public Activity getActivity() {
        return _activity;
    }

    /**
     * Public and static, so every caller shares one map. BannerManager looks up the provider field
     * of each server entry here to pick its channel.
     */
    public static Map<String, AlriTraChannel> providerMap = new HashMap<>();

    public Map<String, AlriTraChannel> getProviderMap() {
        return providerMap;
    }

    private void initProviderMap() {
        providerMap.put("Pangolin", AlriTraChannel.CHUANSANJIA);
        providerMap.put("AdMob", AlriTraChannel.ADMOB);
        providerMap.put("FaceBook", AlriTraChannel.FACEBOOK);
        providerMap.put("IronSource", AlriTraChannel.IRONSOURCE);
        providerMap.put("GDT", AlriTraChannel.GUANGDIANTONG);
        providerMap.put("HuaWei", AlriTraChannel.HUAWEI);
        providerMap.put("Vivo", AlriTraChannel.VIVO);
        providerMap.put("Baidu", AlriTraChannel.BAIDU);
        providerMap.put("Oppo", AlriTraChannel.OPPO);
        providerMap.put("Applovin", AlriTraChannel.APPLOVIN);
        providerMap.put("Unity", AlriTraChannel.UNITY);
        providerMap.put("Vungle", AlriTraChannel.VUNGLE);
        providerMap.put("Chartboost", AlriTraChannel.CHARTBOOST);
        providerMap.put("Union4399", AlriTraChannel.UNION4399);
        providerMap.put("MyTarget", AlriTraChannel.MYTARGET);
        providerMap.put("Mintegral", AlriTraChannel.MINTEGRAL);
        providerMap.put("Sigmob", AlriTraChannel.SIGMOB);
        providerMap.put("InMobi", AlriTraChannel.INMOBI);
    }

    /**
     * Builds a new ReportConfig from the stored config and the current _userId on each call, so it
     * needs _config to be set; init guarantees this by calling initConfig first.
     */
    private void initBiConfig() {
        TyReport.setReportConfig(new ReportConfig.Builder()
                .withClientId(_config.getClientId())
                .withCloudId(_config.getCloudId())
                .withGameId(_config.getGameId())
                .withUserId(_userId)
                .withBIServer(_config.getBiServerUrl())
                .debug(_config.isDebug())
                .build());
    }

    /**
     * Returns "" instead of reading a config that init has not stored yet.
     */
    public String getAdid() {
        if (_config != null) return _config.getAdid();
        return "";
    }

    public void setUserId(String userId) {
        _userId = userId;
        initBiConfig();
    }

    public String getUserId() {
        return _userId;
    }

    /**
     * Reverse lookup by scanning the map. It returns "" for a null channel, the key whose value
     * equals the channel, or null when no value matches. Each of the eighteen keys maps to a
     * different constant, so HashMap iteration order does not change the result.
     */
    public String getProviderByChannel(AlriTraChannel channel) {
        if (channel == null) {
            return "";
        }

        String result = null;
        for (String provider : providerMap.keySet()) {
            if (channel.equals(providerMap.get(provider))) {
                result = provider;
                break;
            }
        }
        return result;
    }

    public AlriTraChannel getChannelByProvider(String provider) {
        return providerMap.get(provider);
    }

    public void setSplashData(JSONObject jsonObject) {
        splashJSONObject = jsonObject;
    }

    public JSONObject getSplashJSONObject() {
        // Never returns null: before setSplashData, or after it is given null, callers get a new
        // empty object rather than a stored one.
        return splashJSONObject != null ? splashJSONObject : new JSONObject();
    }

    public Provider formatProviderByJSONObject(JSONObject provider) {
        // Gson fills Provider from the JSON text; if fromJson yields null, a default Provider is
        // returned instead.
        Provider result = new Gson().fromJson(provider.toString(), Provider.class);
        return result != null ? result : new Provider();
    }

    private PlayCache adCache = new PlayCache();

    public PlayCache getAdCache() {
        return adCache;
    }
}
