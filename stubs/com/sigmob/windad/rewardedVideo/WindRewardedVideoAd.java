/*
 * Stand-in for SigMob's WindRewardedVideoAd: one shared object for rewarded and interstitial
 * videos, holding one listener (the one set when a callback fires gets it; every callback carries
 * the placement id, never null). loadAd answers on the main looper: onVideoAdPreLoadSuccess then
 * onVideoAdLoadSuccess for a non-empty placement id (isReady(id) turns true), onVideoAdLoadError(6001)
 * otherwise. show plays a ready placement once: onVideoAdPlayStart, onVideoAdPlayEnd,
 * onVideoAdClosed(complete), each posted to the main looper; otherwise onVideoAdPlayError(6002).
 */
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WindRewardedVideoAd {

    private static final int PRELOAD_SUCCESS = 0;
    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_ERROR = 2;
    private static final int PLAY_ERROR = 3;
    private static final int PLAY_START = 4;
    private static final int PLAY_END = 5;
    private static final int CLOSED = 6;

    private static final WindRewardedVideoAd instance = new WindRewardedVideoAd();

    private final Set<String> readyPlacements = Collections.synchronizedSet(new HashSet<String>());
    private volatile WindRewardedVideoAdListener listener;

    private WindRewardedVideoAd() {
    }

    public static WindRewardedVideoAd sharedInstance() {
        return instance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindVideoAdRequest request) {
        String placementId = request.getPlacementId() != null ? request.getPlacementId() : "";
        if (TextUtils.isEmpty(placementId)) {
            fire(LOAD_ERROR, placementId);
        } else {
            fire(PRELOAD_SUCCESS, placementId);
            // Loads succeed at once without fetching any ad, unlike the SigMob SDK.
            fire(LOAD_SUCCESS, placementId);
        }
    }

    public boolean isReady(String placementId) {
        if (placementId == null) {
            throw new IllegalArgumentException("placementId is null");
        }
        return readyPlacements.contains(placementId);
    }

    public void show(Activity activity, WindVideoAdRequest request) {
        String placementId = request.getPlacementId() != null ? request.getPlacementId() : "";
        if (!readyPlacements.remove(placementId)) {
            fire(PLAY_ERROR, placementId);
            return;
        }
        fire(PLAY_START, placementId);
        fire(PLAY_END, placementId);
        // Start, end and close follow one another at once, with no video played and no chance to
        // click or skip. The SigMob SDK reports these events as the user watches.
        fire(CLOSED, placementId);
    }

    private void fire(final int event, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (event == LOAD_SUCCESS) {
                    readyPlacements.add(placementId);
                }
                WindRewardedVideoAdListener l = listener;
                if (l == null) {
                    return;
                }
                switch (event) {
                    case PRELOAD_SUCCESS:
                        l.onVideoAdPreLoadSuccess(placementId);
                        break;
                    case LOAD_SUCCESS:
                        l.onVideoAdLoadSuccess(placementId);
                        break;
                    case LOAD_ERROR:
                        l.onVideoAdLoadError(new WindAdError(6001, "placement id is empty"), placementId);
                        break;
                    case PLAY_ERROR:
                        l.onVideoAdPlayError(new WindAdError(6002, "no ad ready for placement " + placementId), placementId);
                        break;
                    case PLAY_START:
                        l.onVideoAdPlayStart(placementId);
                        break;
                    case PLAY_END:
                        l.onVideoAdPlayEnd(placementId);
                        break;
                    default:
                        // This stub always reports the video as complete. The SigMob SDK reports
                        // false when the video was closed before its end.
                        l.onVideoAdClosed(new WindRewardInfo(true), placementId);
                        break;
                }
            }
        });
    }
}
