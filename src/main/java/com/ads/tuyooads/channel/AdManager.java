/*
 * Base for ad-type managers: subclasses set up from an activity, take a typed listener and load by
 * AdConfig. Show and hide do nothing unless a subclass overrides them.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.AdListener;

public abstract class AdManager<T extends AdListener> {

    protected Activity mActivity;

    public abstract void createAdView(Activity activity);

    public abstract void setADListener(T listener);

    public abstract void loadAd(AdConfig config);

    public void showAd() {
    }

    public void hideAd(AlriTraChannel channel) {
    }
}
