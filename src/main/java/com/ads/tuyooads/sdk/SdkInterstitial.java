/*
 * Interstitial adapter contract on top of the SDK hooks: a load taking activity, AdConfig, slot id
 * and listener, then show and hide.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.InterstitialListener;

public interface SdkInterstitial extends SDK {

    void interstitialLoad(Activity activity, AdConfig config, String slotId, InterstitialListener listener);

    void interstitialShow();

    void interstitialHide();
}
