/*
 * Stand-in for Google Mobile Ads (legacy API) RewardItem: the reward handed to onRewarded; the
 * callers only log that it arrived, so it carries nothing.
 */
package com.google.android.gms.ads.reward;

public class RewardItem {
}
