/*
 * Contract for an ad that loads by config, shows, and reports to a typed listener.
 */
package com.ads.tuyooads.channel;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.AdListener;

public interface AdObject<T extends AdListener> {

    void setADListener(T listener);

    void loadAd(AdConfig config);

    void showAd();
}
