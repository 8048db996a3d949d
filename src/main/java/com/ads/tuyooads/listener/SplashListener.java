package com.ads.tuyooads.listener;

/**
 * @ClassName: SplashListener
 * @Description: A listener for splash ads events.
 */
public abstract class SplashListener implements AdListener {

    /**
     * An error occurred.
     *
     * @param errorMsg The error message.
     * @param errorId  The error code.
     */
    public abstract void onError(String errorMsg, int errorId);

    /**
     * The splash is shown.
     */
    public abstract void onAdShow();

    /**
     * The splash has been skipped.
     */
    public void onAdSkip() {
    }

    /**
     * The splash has been dismissed.
     */
    public void onAdDismiss() {
    }

    /**
     * The splash has been clicked.
     */
    public void onAdClick() {
    }

    /**
     * The splash time is over.
     */
    public void onAdTimeOver() {
    }
}
