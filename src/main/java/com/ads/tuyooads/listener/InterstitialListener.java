package com.ads.tuyooads.listener;

/**
 * @ClassName: InterstitialListener
 * @Description: A listener for render interstitial ads events.
 */
public abstract class InterstitialListener implements AdListener {

    /**
     * The interstitial has loaded.
     */
    public abstract void onInterstitialLoaded();

    /**
     * The interstitial has loaded.
     *
     * @param placementId interstitial placementId
     * @param adSource    interstitial adSource
     */
    public void onInterstitialLoaded(String placementId, String adSource) {
    }

    /**
     * An error occurred.
     *
     * @param errorMsg The error message.
     * @param errorId  The error code.
     */
    public abstract void onInterstitialFailed(String errorMsg, int errorId);

    /**
     * The interstitial has been shown.
     */
    public void onInterstitialShown() {
    }

    /**
     * The interstitial has been clicked.
     */
    public void onInterstitialClicked() {
    }

    /**
     * The interstitial has been closed.
     */
    public void onInterstitialClosed() {
    }
}
