/*
 * Stand-in for Google Mobile Ads (legacy API) RewardedVideoAd, the one shared instance that
 * MobileAds hands out, holding one listener. loadAd answers on the main looper:
 * onRewardedVideoAdLoaded for a non-empty ad unit id (isLoaded() turns true),
 * onRewardedVideoAdFailedToLoad(1) (invalid request) for an empty one. show() plays a loaded
 * ad once: onRewardedVideoAdOpened, onRewardedVideoStarted, onRewardedVideoCompleted, onRewarded,
 * onRewardedVideoAdClosed, each posted to the main looper; without a loaded ad it only logs.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private static final String TAG = "AdMobStandIn";
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private static final int LOADED = 0;
    private static final int FAILED_TO_LOAD = 1;
    private static final int OPENED = 2;
    private static final int STARTED = 3;
    private static final int COMPLETED = 4;
    private static final int REWARDED = 5;
    private static final int CLOSED = 6;

    private RewardedVideoAdListener listener;
    private boolean loaded;

    /**
     * Made once, by MobileAds.getRewardedVideoAdInstance.
     */
    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        fire(TextUtils.isEmpty(adUnitId) ? FAILED_TO_LOAD : LOADED);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.w(TAG, "rewarded video show() without a loaded ad");
            return;
        }
        loaded = false;
        fire(OPENED);
        fire(STARTED);
        fire(COMPLETED);
        fire(REWARDED);
        fire(CLOSED);
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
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
                RewardedVideoAdListener l = listener;
                if (l == null) {
                    return;
                }
                switch (event) {
                    case LOADED:
                        l.onRewardedVideoAdLoaded();
                        break;
                    case FAILED_TO_LOAD:
                        l.onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                        break;
                    case OPENED:
                        l.onRewardedVideoAdOpened();
                        break;
                    case STARTED:
                        l.onRewardedVideoStarted();
                        break;
                    case COMPLETED:
                        l.onRewardedVideoCompleted();
                        break;
                    case REWARDED:
                        l.onRewarded(new RewardItem());
                        break;
                    default:
                        l.onRewardedVideoAdClosed();
                        break;
                }
            }
        });
    }
}
