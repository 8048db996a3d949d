/*
 * Mutable holder of three int counters for banner, interstitial and reward, each starting at 0;
 * PlayCache raises them one at a time through the getter and setter pairs.
 */
package com.ads.tuyooads.model;

/**
 * Play counts of one channel, per ad type.
 */
public class AdTypeEntity {

    private int banner;
    private int interstitial;
    private int reward;

    public int getBanner() {
        return banner;
    }

    public void setBanner(int banner) {
        this.banner = banner;
    }

    public int getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(int interstitial) {
        this.interstitial = interstitial;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }
}
