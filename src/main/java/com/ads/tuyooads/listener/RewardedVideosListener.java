package com.ads.tuyooads.listener;

/**
 * @ClassName: RewardedVideosListener
 * @Description: A listener for render rewardedVideos ads events.
 */
public abstract class RewardedVideosListener implements AdListener {

    /**
     * A rewarded video has loaded successfully.
     */
    public abstract void onRewardedVideoLoadSuccess();

    /**
     * A rewarded video has loaded successfully.
     *
     * @param placementId rewarded video placementId
     * @param adSource    rewarded video adSource
     */
    public void onRewardedVideoLoadSuccess(String placementId, String adSource) {
    }

    /**
     * An error occurred.
     *
     * @param errorMsg The error message.
     * @param errorId  The error code.
     */
    public abstract void onRewardedVideoLoadFailure(String errorMsg, int errorId);

    /**
     * A rewarded video has begun playing.
     */
    public void onRewardedVideoStarted() {
    }

    /**
     * A rewarded video finished playing.
     *
     * @param reward The reward the user earned.
     */
    public void onRewardedVideoCompleted(String reward) {
    }

    /**
     * A rewarded video has been closed.
     */
    public void onRewardedVideoClosed() {
    }

    /**
     * There was an error while trying to play the video.
     */
    public void onRewardedVideoPlaybackError() {
    }

    /**
     * A rewarded video has been clicked.
     */
    public void onRewardedVideoClicked() {
    }
}
