package com.ads.tuyooads.channel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Per policy id "load in flight" flags.
 */
public class StatusManager {

    private static StatusManager instance;

    private Map<String, Boolean> loadStatus = Collections.synchronizedMap(new HashMap<String, Boolean>());

    private StatusManager() {
    }

    public static synchronized StatusManager getInstance() {
        if (instance == null) {
            instance = new StatusManager();
        }
        return instance;
    }

    /**
     * Returns null for a policy id that was never set.
     */
    public Boolean getPolicyIdLoadStatus(String policyId) {
        return loadStatus.get(policyId);
    }

    public void setPolicyIdLoadStatus(String policyId, boolean loading) {
        loadStatus.put(policyId, loading);
    }
}
