/*
 * Splash adapter contract: a single load call taking activity, AdConfig, slot id and
 * SplashListener.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.SplashListener;

public interface SdkSplash extends SDK {

    void loadSplash(Activity activity, AdConfig config, String slotId, SplashListener listener);
}
