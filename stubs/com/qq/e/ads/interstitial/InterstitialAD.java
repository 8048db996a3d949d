/*
 * Stand-in for GDT's legacy InterstitialAD. loadAD() answers on the main looper: onADReceive when
 * app id and placement id are non-empty, onNoAD(5001) otherwise. show() plays a received ad once:
 * onADOpened, onADExposure, onADClosed, each posted to the main looper; without a received ad it
 * answers onNoAD(5002).
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {

    private static final int RECEIVED = 0;
    private static final int NO_AD = 1;
    private static final int NOT_LOADED = 2;
    private static final int OPENED = 3;
    private static final int EXPOSURE = 4;
    private static final int CLOSED = 5;

    private final String appId;
    private final String posId;
    private InterstitialADListener listener;
    private boolean loaded;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        fire(TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId) ? NO_AD : RECEIVED);
    }

    public void show() {
        if (!loaded) {
            fire(NOT_LOADED);
            return;
        }
        loaded = false;
        fire(OPENED);
        fire(EXPOSURE);
        fire(CLOSED);
    }

    private void fire(final int event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (event == RECEIVED) {
                    loaded = true;
                } else if (event == NO_AD) {
                    loaded = false;
                }
                InterstitialADListener l = listener;
                if (l == null) {
                    return;
                }
                switch (event) {
                    case RECEIVED:
                        l.onADReceive();
                        break;
                    case NO_AD:
                        l.onNoAD(new AdError(5001, "appId or posId is empty"));
                        break;
                    case NOT_LOADED:
                        l.onNoAD(new AdError(5002, "no ad loaded to show"));
                        break;
                    case OPENED:
                        l.onADOpened();
                        break;
                    case EXPOSURE:
                        l.onADExposure();
                        break;
                    default:
                        l.onADClosed();
                        break;
                }
            }
        });
    }
}
