/*
 * Counts plays per channel in three per-type counters; every method is synchronized on the cache
 * instance, so concurrent addCount calls on one channel each take effect.
 */
package com.ads.tuyooads.cache.KVCache;

import com.ads.tuyooads.model.AdTypeEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory play counts, keyed by channel string.
 */
public class PlayCache {

    public enum AdType {
        BANNER, INTERSTITIAL, REWARD
    }

    private Map<String, AdTypeEntity> cache = new HashMap<>();

    /**
     * Returns null for a channel that was never counted.
     */
    public synchronized AdTypeEntity get(String channel) {
        return cache.get(channel);
    }

    /**
     * Creates a zero-count entity the first time a channel is seen, then raises only the chosen
     * type's counter; for example two BANNER calls on a new channel leave banner at 2 and the
     * other two at 0.
     */
    public synchronized void addCount(String channel, AdType type) {
        AdTypeEntity entity = cache.get(channel);
        if (entity == null) {
            entity = new AdTypeEntity();
            cache.put(channel, entity);
        }
        switch (type) {
            case BANNER:
                entity.setBanner(entity.getBanner() + 1);
                break;
            case INTERSTITIAL:
                entity.setInterstitial(entity.getInterstitial() + 1);
                break;
            case REWARD:
                entity.setReward(entity.getReward() + 1);
                break;
        }
    }
}
