/*
 * Callback that ADBoxTimer runs on the main looper when its delay expires.
 */
package com.ads.tuyooads.listener;

public interface ADBoxTimerListener {

    void onTimeOut();
}
