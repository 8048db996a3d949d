/*
 * Stand-in for SigMob's video ad request: the placement id, the user id, whether it is a rewarded
 * video (false: an interstitial video) and options. The stand-in only reads the placement id.
 */
package com.sigmob.windad.rewardedVideo;

import java.util.Map;

public class WindVideoAdRequest {

    private final String placementId;

    public WindVideoAdRequest(String placementId, String userId, boolean rewarded, Map<String, Object> options) {
        this.placementId = placementId;
    }

    String getPlacementId() {
        return placementId;
    }
}
