/*
 * Gives a rewarded video ad a thin front: each instance builds its own RewardedManager and asks it
 * to create the ad view for the Activity. Listener, load, show and extra reward info calls then
 * pass straight through to that manager.
 */
package com.ads.tuyooads.channel.reward;

import android.app.Activity;

import com.ads.tuyooads.channel.AdObject;
import com.ads.tuyooads.channel.RewardedManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.RewardedVideosListener;

import java.util.Map;

public class RewardedVideo implements AdObject<RewardedVideosListener> {

    private RewardedManager rewardedManager;

    public RewardedVideo(Activity activity) {
        this.rewardedManager = new RewardedManager();
        rewardedManager.createAdView(activity);
    }

    @Override
    public void setADListener(RewardedVideosListener adListener) {
        rewardedManager.setADListener(adListener);
    }

    @Override
    public void loadAd(AdConfig adConfig) {
        rewardedManager.loadAd(adConfig);
    }

    @Override
    public void showAd() {
        rewardedManager.showAd();
    }

    /**
     * The map goes to the manager as given; what it does with the entries is left to
     * RewardedManager.
     */
    public void setExtraRewardInfo(Map<String, String> extra) {
        rewardedManager.setExtraRewardInfo(extra);
    }

}
