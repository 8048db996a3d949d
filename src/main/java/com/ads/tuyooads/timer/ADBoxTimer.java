package com.ads.tuyooads.timer;

import android.os.Handler;
import android.os.Looper;

import com.ads.tuyooads.listener.ADBoxTimerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One load timer on the main looper. Keys read false until the timer expires; on expiry the
 * listener runs first and the keys are marked timed out after. A key never set reads true.
 */
public class ADBoxTimer<T> {

    private Handler handler = new Handler(Looper.getMainLooper());
    private Map<T, Boolean> timeoutStatus = new HashMap<>();
    private Runnable timeoutRunnable;

    public synchronized void setTimeoutStatus(T key, boolean timedOut) {
        timeoutStatus.put(key, timedOut);
    }

    public synchronized boolean getTimeoutStatus(T key) {
        Boolean status = timeoutStatus.get(key);
        return status == null || status;
    }

    public void createAdTimer(long timeout, final ADBoxTimerListener listener) {
        cancelAdTimer();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                listener.onTimeOut();
                synchronized (ADBoxTimer.this) {
                    for (T key : timeoutStatus.keySet()) {
                        timeoutStatus.put(key, true);
                    }
                }
            }
        };
        handler.postDelayed(timeoutRunnable, timeout);
    }

    public void cancelAdTimer() {
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }
}
