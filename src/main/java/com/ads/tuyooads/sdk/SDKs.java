package com.ads.tuyooads.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of SDK objects keyed by channel string. A second regist under the same channel
 * replaces the first.
 */
public class SDKs<T> {

    private Map<String, T> sdks = new LinkedHashMap<>();

    public synchronized void regist(String channel, T value) {
        sdks.put(channel, value);
    }

    /**
     * A copy, in registration order.
     */
    public synchronized List<T> getAll() {
        return new ArrayList<>(sdks.values());
    }

    /**
     * Returns null when nothing is registered under the channel.
     */
    public synchronized T getSDK(String channel) {
        return sdks.get(channel);
    }
}
