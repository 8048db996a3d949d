/*
 * Wraps one InterstitialManager per instance and forwards the listener, load and show calls to it
 * unchanged. The ad view for the given Activity is created as soon as the object is built.
 */
package com.ads.tuyooads.channel.interstitial;

import android.app.Activity;

import com.ads.tuyooads.channel.AdObject;
import com.ads.tuyooads.channel.InterstitialManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.InterstitialListener;

/**
 * 插屏广告
 */
public class InterstitialAd implements AdObject<InterstitialListener> {

    private Activity activity;
    private final InterstitialManager interstitialManager;

    /**
     * createAdView runs in the constructor, before any listener is set or load is requested, on
     * the manager that this object alone holds.
     */
    public InterstitialAd(Activity activity) {
        this.activity = activity;
        this.interstitialManager = new InterstitialManager();
        this.interstitialManager.createAdView(activity);
    }

    @Override
    public void setADListener(InterstitialListener adListener) {
        interstitialManager.setADListener(adListener);
    }

    @Override
    public void loadAd(AdConfig adConfig) {
        interstitialManager.loadAd(adConfig);
    }

    @Override
    public void showAd() {
        interstitialManager.showAd();
    }

}
