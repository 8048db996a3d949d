package com.ads.tuyooads.listener;

/**
 * Init result, called on the main thread.
 */
public interface InitListener {

    void onInitializationSuccess();

    void onInitializationFailed();

    void onSplashChannelInitializationSuccess();

    void onSplashChannelInitializationFailed();
}
