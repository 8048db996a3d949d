/*
 * Presents a banner as an AdObject backed by a BannerManager of its own rather than a shared one.
 * The view is created in the constructor, so callers can set a listener, load and show straight
 * away through plain delegation.
 */
package com.ads.tuyooads.channel.banner;

import android.app.Activity;

import com.ads.tuyooads.channel.AdObject;
import com.ads.tuyooads.channel.BannerManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.BannerListener;

public class BannerView implements AdObject<BannerListener> {

    private final BannerManager bannerManager;
    private Activity activity;


    public BannerView(Activity act) {
        activity = act;
        bannerManager = new BannerManager();
        bannerManager.createAdView(act);
    }

    @Override
    public void setADListener(BannerListener adListener) {
        bannerManager.setADListener(adListener);
    }

    @Override
    public void loadAd(AdConfig adConfig) {
        bannerManager.loadAd(adConfig);
    }

    @Override
    public void showAd() {
        bannerManager.showAd();
    }
}
