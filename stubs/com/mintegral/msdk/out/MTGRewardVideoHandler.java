/*
 * Stand-in for Mintegral's MTGRewardVideoHandler. load() answers on the main looper:
 * onLoadSuccess then onVideoLoadSuccess for a non-empty unit id (isReady() turns true),
 * onVideoLoadFail("unit id is empty") otherwise. show(rewardId) plays a ready ad once: onAdShow,
 * onVideoComplete, onEndcardShow, onAdClose(true, rewardId, 1), each posted to the main looper;
 * otherwise onShowFail("no ad ready to show").
 */
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MTGRewardVideoHandler {

    private static final int LOAD_SUCCESS = 0;
    private static final int VIDEO_LOAD_SUCCESS = 1;
    private static final int VIDEO_LOAD_FAIL = 2;
    private static final int SHOW_FAIL = 3;
    private static final int SHOW = 4;
    private static final int VIDEO_COMPLETE = 5;
    private static final int ENDCARD_SHOW = 6;
    private static final int CLOSE = 7;

    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;
    private String rewardId;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is fetched here: only an empty unit id fails, while the real handler requests the ad
     * over the network.
     */
    public void load() {
        if (TextUtils.isEmpty(unitId)) {
            fire(VIDEO_LOAD_FAIL);
        } else {
            fire(LOAD_SUCCESS);
            fire(VIDEO_LOAD_SUCCESS);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        if (!ready) {
            fire(SHOW_FAIL);
            return;
        }
        ready = false;
        this.rewardId = rewardId;
        fire(SHOW);
        fire(VIDEO_COMPLETE);
        fire(ENDCARD_SHOW);
        fire(CLOSE);
    }

    private void fire(final int event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (event == VIDEO_LOAD_SUCCESS) {
                    ready = true;
                }
                RewardVideoListener l = listener;
                if (l == null) {
                    return;
                }
                switch (event) {
                    case LOAD_SUCCESS:
                        l.onLoadSuccess(unitId);
                        break;
                    case VIDEO_LOAD_SUCCESS:
                        l.onVideoLoadSuccess(unitId);
                        break;
                    case VIDEO_LOAD_FAIL:
                        l.onVideoLoadFail("unit id is empty");
                        break;
                    case SHOW_FAIL:
                        l.onShowFail("no ad ready to show");
                        break;
                    case SHOW:
                        l.onAdShow();
                        break;
                    case VIDEO_COMPLETE:
                        l.onVideoComplete(unitId);
                        break;
                    case ENDCARD_SHOW:
                        l.onEndcardShow(unitId);
                        break;
                    default:
                        // A completed view and an amount of 1 are fixed here, with the id given to
                        // show as the reward name, unlike the real handler, which reports how the
                        // ad was actually watched.
                        l.onAdClose(true, rewardId, 1);
                        break;
                }
            }
        });
    }
}
