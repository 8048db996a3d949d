/*
 * Stand-in for GDT's legacy InterstitialAD: the unified stand-in (UnifiedInterstitialAD) plays it,
 * with the listener given to setADListener.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class InterstitialAD {

    private final Activity activity;
    private final String appId;
    private final String posId;
    private UnifiedInterstitialAD ad;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(InterstitialADListener listener) {
        ad = new UnifiedInterstitialAD(activity, appId, posId, listener);
    }

    public void loadAD() {
        ad.loadAD();
    }

    public void show() {
        ad.show();
    }
}
