/*
 * Stand-in for SigMob's WindRewardInfo: whether the video was played to the end.
 */
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {

    private final boolean complete;

    WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
