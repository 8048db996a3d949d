/*
 * Adapts the GDT network to the AdSdk and splash contracts, forwarding calls to one Gdt object per
 * adapter and carrying the app ID through SharedPreferences. initSdk stores a non-empty app ID
 * from ProviderConfig in the app-private preferences file named after the package. Every load then
 * reads that ID back and hands it to Gdt before loading. The preferences are opened lazily from
 * the first Activity that arrives and kept afterwards. Attaching the base context registers the
 * adapter for ad lookup, splash lookup and destroy callbacks.
 */
package com.ads.tuyooads.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.listener.SplashListener;
import com.ads.tuyooads.sdk.ActivityLife;
import com.ads.tuyooads.sdk.ActivityLifes;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.AdSdks;
import com.ads.tuyooads.sdk.SDK;
import com.ads.tuyooads.sdk.SdkSplash;
import com.ads.tuyooads.sdk.SplashSdks;
import com.ads.tuyooads.third.Gdt;

/**
 * SdkSplash is already implemented through AdSdk, and AdSdks.regist already registers with
 * SplashSdks, so the declaration and the SplashSdks.regist below only repeat that.
 */
public class GdtSDK extends AdSdk implements SdkSplash, ActivityLife.onDestory {

    /**
     * Preference key for the stored app ID; changing it leaves IDs saved by earlier launches
     * unread.
     */
    public static final String GDT_SDK_APP_ID_KEY = "GdtSDKAppId";

    private Gdt gdt = new Gdt();
    /**
     * Null until an Activity is first seen; once set, it is never replaced.
     */
    private SharedPreferences sharedPreferences;

    @Override
    public SDK newInstance() {
        return new GdtSDK();
    }

    @Override
    public void initSdk(ProviderConfig config, ThirdSDKManger.HInitListener listener) {
        // Storing needs both an open preferences file and a non-empty ID. An empty or null ID
        // leaves any earlier saved value in place, yet gdt.initSdk below runs in every case.
        if (makeSharedPreferences(config.getActivity()) && !TextUtils.isEmpty(config.getAppId())) {
            setSdkAppId(config.getAppId());
        }
        gdt.initSdk(config, listener);
    }

    private void setSdkAppId(String appId) {
        if (sharedPreferences != null) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a load right after init already reads the new ID.
            sharedPreferences.edit().putString(GDT_SDK_APP_ID_KEY, appId).apply();
        }

    }

    /**
     * Returns false only when the preferences were never opened and activity is null. Once they
     * are open, later calls return true even with a null activity.
     */
    private boolean makeSharedPreferences(Activity activity) {
        if (null == sharedPreferences) {
            if (activity != null) {
                sharedPreferences = activity.getApplicationContext().getSharedPreferences(activity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    private String getSdkAppId(Activity activity) {
        if (makeSharedPreferences(activity)) {
            // Null when the key was never written. Because the file persists across launches, a
            // load before initSdk in a new process still gets the ID saved in an earlier run.
            return sharedPreferences.getString(GDT_SDK_APP_ID_KEY, null);
        }
        return null;
    }

    @Override
    public void loadBanner(Activity activity, AdConfig config, String slotId, BannerListener bannerListener) {
        // The ID is re-read and pushed on every load rather than once at init, so each load uses
        // the latest stored value. The show calls below do not set it.
        gdt.setAppId(getSdkAppId(activity));
        gdt.loadBannerTwo(activity, config, slotId, bannerListener);
    }

    @Override
    public void interstitialLoad(Activity activity, AdConfig config, String slotId, InterstitialListener interstitialListener) {
        gdt.setAppId(getSdkAppId(activity));
        gdt.interstitialLoadTwo(activity, config, slotId, interstitialListener);
    }

    @Override
    public void interstitialShow() {
        gdt.interstitialShowTwo();
    }

    @Override
    public void rewardedLoad(Activity activity, AdConfig config, String slotId, RewardedVideosListener rewardedListener) {
        gdt.setAppId(getSdkAppId(activity));
        gdt.rewardedLoad(activity, config, slotId, rewardedListener);
    }


    @Override
    public void rewardedShow() {
        gdt.rewardedShow();
    }

    @Override
    public void onActivityCreate(Activity activity) {
        gdt.onActivityCreate(activity);
    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {
        AdSdks.get().regist(AlriTraChannel.GUANGDIANTONG.getChannel(), this);
        SplashSdks.get().regist(AlriTraChannel.GUANGDIANTONG.getChannel(), this);
        ActivityLifes.get().regist(this);
    }

    @Override
    public void onActivityDestory(Activity activity) {
        gdt.onDestory();
    }

    @Override
    public void loadSplash(Activity activity, AdConfig config, String slotId, SplashListener splashListener) {
        gdt.setAppId(getSdkAppId(activity));
        gdt.loadSplash( activity, config, slotId, splashListener);
    }
}
