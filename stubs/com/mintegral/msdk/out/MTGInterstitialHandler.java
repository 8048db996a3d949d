/*
 * Stand-in for Mintegral's (non-video) MTGInterstitialHandler; the unit id comes from the map's
 * "unit_id" entry. preload() answers on the main looper: onInterstitialLoadSuccess for a non-empty
 * unit id, onInterstitialLoadFail("unit id is empty") otherwise. show() plays a loaded ad once:
 * onInterstitialShowSuccess, onInterstitialClosed, each posted to the main looper; otherwise
 * onInterstitialShowFail("no ad ready to show").
 */
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

public class MTGInterstitialHandler {

    private static final int LOAD_SUCCESS = 0;
    private static final int LOAD_FAIL = 1;
    private static final int SHOW_FAIL = 2;
    private static final int SHOW_SUCCESS = 3;
    private static final int CLOSED = 4;

    private final String unitId;
    private InterstitialListener listener;
    private boolean loaded;

    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
        Object unit = properties != null ? properties.get("unit_id") : null;
        this.unitId = unit != null ? unit.toString() : null;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        fire(TextUtils.isEmpty(unitId) ? LOAD_FAIL : LOAD_SUCCESS);
    }

    public void show() {
        if (!loaded) {
            fire(SHOW_FAIL);
            return;
        }
        loaded = false;
        fire(SHOW_SUCCESS);
        fire(CLOSED);
    }

    private void fire(final int event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (event == LOAD_SUCCESS) {
                    loaded = true;
                }
                InterstitialListener l = listener;
                if (l == null) {
                    return;
                }
                switch (event) {
                    case LOAD_SUCCESS:
                        l.onInterstitialLoadSuccess();
                        break;
                    case LOAD_FAIL:
                        l.onInterstitialLoadFail("unit id is empty");
                        break;
                    case SHOW_FAIL:
                        l.onInterstitialShowFail("no ad ready to show");
                        break;
                    case SHOW_SUCCESS:
                        l.onInterstitialShowSuccess();
                        break;
                    default:
                        l.onInterstitialClosed();
                        break;
                }
            }
        });
    }
}
