/*
 * Fronts the splash ad without holding any state: the constructor and every method call
 * SplashManager.getInstance() afresh, so all SplashView objects talk to whatever manager that
 * method returns. A second SplashView calls createAdView on it again.
 */
package com.ads.tuyooads.channel.splash;

import android.app.Activity;

import com.ads.tuyooads.channel.AdObject;
import com.ads.tuyooads.channel.SplashManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.SplashListener;

/**
 * 开屏广告
 */
public class SplashView implements AdObject<SplashListener> {

    public SplashView(Activity activity) {
        SplashManager.getInstance().createAdView(activity);
    }

    @Override
    public void setADListener(SplashListener adListener) {
        SplashManager.getInstance().setADListener(adListener);
    }

    @Override
    public void loadAd(AdConfig adConfig) {
        SplashManager.getInstance().loadAd(adConfig);
    }

    @Override
    public void showAd() {
        SplashManager.getInstance().showAd();
    }

}
