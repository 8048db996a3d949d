/*
 * Stand-in for SigMob's WindSplashAdRequest: the placement id plus display settings (auto hide,
 * fetch delay, app title and description) that the placeholder splash does not use.
 */
package com.sigmob.windad.Splash;

import java.util.Map;

public class WindSplashAdRequest {

    private final String placementId;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public void setDisableAutoHideAd(boolean disableAutoHideAd) {
    }

    public void setFetchDelay(int fetchDelay) {
    }

    public void setAppTitle(String appTitle) {
    }

    public void setAppDesc(String appDesc) {
    }

    String getPlacementId() {
        return placementId;
    }
}
