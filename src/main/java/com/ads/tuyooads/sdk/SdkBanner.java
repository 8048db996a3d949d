/*
 * Banner adapter contract on top of the SDK hooks: a load taking activity, AdConfig, slot id and
 * listener, plus hide and a deprecated show.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.BannerListener;

public interface SdkBanner extends SDK {

    void loadBanner(Activity activity, AdConfig config, String slotId, BannerListener listener);

    void bannerHide();

    @Deprecated
    void bannerShow(BannerListener listener);
}
