/*
 * Stand-in for Google Mobile Ads (legacy API) InterstitialAd. loadAd answers on the main looper:
 * onAdLoaded for a non-empty ad unit id (isLoaded() turns true), onAdFailedToLoad(1) (invalid
 * request) for an empty one. show() plays a loaded ad once: onAdOpened, onAdImpression,
 * onAdClosed, each posted to the main looper; without a loaded ad it only logs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "AdMobStandIn";
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private static final int LOADED = 0;
    private static final int FAILED_TO_LOAD = 1;
    private static final int OPENED = 2;
    private static final int IMPRESSION = 3;
    private static final int CLOSED = 4;

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        fire(TextUtils.isEmpty(adUnitId) ? FAILED_TO_LOAD : LOADED);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.w(TAG, "interstitial show() without a loaded ad");
            return;
        }
        loaded = false;
        fire(OPENED);
        fire(IMPRESSION);
        fire(CLOSED);
    }

    private void fire(final int event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (event == LOADED) {
                    loaded = true;
                } else if (event == FAILED_TO_LOAD) {
                    loaded = false;
                }
                AdListener listener = adListener;
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case LOADED:
                        listener.onAdLoaded();
                        break;
                    case FAILED_TO_LOAD:
                        listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                        break;
                    case OPENED:
                        listener.onAdOpened();
                        break;
                    case IMPRESSION:
                        listener.onAdImpression();
                        break;
                    default:
                        listener.onAdClosed();
                        break;
                }
            }
        });
    }
}
