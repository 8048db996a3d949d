package com.ads.tuyooads.listener;

import android.view.View;

/**
 * @ClassName: BannerListener
 * @Description: A listener for banner ads events.
 */
public abstract class BannerListener implements AdListener {

    /**
     * The banner has loaded.
     *
     * @param view the banner view
     */
    public abstract void onBannerLoaded(View view);

    /**
     * An error occurred.
     *
     * @param errorMsg The error message.
     * @param errorId  The error code.
     */
    public abstract void onBannerFailed(String errorMsg, int errorId);

    /**
     * The banner has been clicked.
     */
    public void onBannerClicked() {
    }

    /**
     * The banner has been collapsed.
     */
    public void onBannerCollapsed() {
    }
}
