/*
 * A process-wide registry keyed by placement id that holds three kinds of listener: the SDK's
 * rewarded-video listener and the caller's interstitial and rewarded-video listeners. Code that
 * gets only a placement id can look up the listener registered for it. The single instance comes
 * from a holder class, and each map is created on its first set or get. Setting an id again
 * replaces the earlier listener, and an unknown id returns null. The maps are plain HashMaps with
 * no locking.
 */
package com.ads.tuyooads.third;

import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class SigMobListenerMap {

    private static volatile SigMobListenerMap instance;

    private Map<String, WindRewardedVideoAdListener> sigMobMap;
    private Map<String, InterstitialListener> interstitialMap;
    private Map<String, RewardedVideosListener> rewardedVideosMap;

    private SigMobListenerMap() {
    }

    public static SigMobListenerMap getInstance() {
        return SigMobListenerMapHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder on its first use in getInstance, so the instance is created
     * lazily and only once.
     */
    private static class SigMobListenerMapHolder {
        private static SigMobListenerMap INSTANCE = new SigMobListenerMap();
    }

    public void setSigMobListenerInMap(String placementId, WindRewardedVideoAdListener listener) {
        makeSigMobListenerMap();
        sigMobMap.put(placementId, listener);
    }

    public WindRewardedVideoAdListener getSigMobListenerFromMap(String placementId) {
        makeSigMobListenerMap();
        return sigMobMap.get(placementId);
    }

    /**
     * A map is created on first use, so a get before any set returns null instead of throwing.
     */
    private void makeSigMobListenerMap() {
        if (null == sigMobMap) {
            sigMobMap = new HashMap<>();
        }
    }

    public void setInterstitialListenerInMap(String placementId, InterstitialListener listener) {
        makeInterstitialListenerMap();
        interstitialMap.put(placementId, listener);
    }

    public InterstitialListener getInterstitialListenerFromMap(String placementId) {
        makeInterstitialListenerMap();
        return interstitialMap.get(placementId);
    }

    private void makeInterstitialListenerMap() {
        if (null == interstitialMap) {
            interstitialMap = new HashMap<>();
        }
    }

    public void setRewardedVideosListenerInMap(String placementId, RewardedVideosListener listener) {
        makeRewardedVideosListenerMap();
        rewardedVideosMap.put(placementId, listener);
    }

    public RewardedVideosListener getRewardedVideosListenerFromMap(String placementId) {
        makeRewardedVideosListenerMap();
        return rewardedVideosMap.get(placementId);
    }

    private void makeRewardedVideosListenerMap() {
        if (null == rewardedVideosMap) {
            rewardedVideosMap = new HashMap<>();
        }
    }
}
