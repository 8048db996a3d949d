/*
 * Stand-in for SigMob's WindAdOptions: the app id and app key to start with.
 */
package com.sigmob.windad;

public class WindAdOptions {

    private final String appId;
    private final String appKey;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    String getAppId() {
        return appId;
    }

    String getAppKey() {
        return appKey;
    }
}
