/*
 * Stand-in for GDT's RewardVideoAD. loadAD() answers on the main looper: onADLoad then
 * onVideoCached when app id and placement id are non-empty (the ad then expires 30 minutes later,
 * on the SystemClock.elapsedRealtime() clock), onError(5001) otherwise. showAD() plays a cached,
 * not yet shown ad: onADShow, onADExpose, onReward, onVideoComplete, onADClose, each posted to the
 * main looper; otherwise it answers onError(5002).
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    private static final long VALID_FOR_MS = 30 * 60 * 1000L;

    private static final int LOADED = 0;
    private static final int CACHED = 1;
    private static final int LOAD_ERROR = 2;
    private static final int NOT_LOADED = 3;
    private static final int SHOW = 4;
    private static final int EXPOSE = 5;
    private static final int REWARD = 6;
    private static final int COMPLETE = 7;
    private static final int CLOSE = 8;

    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean cached;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * No request is made: only an empty app id or placement id fails, unlike the real ad, which
     * fetches the video over the network.
     */
    public void loadAD() {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            fire(LOAD_ERROR);
        } else {
            fire(LOADED);
            fire(CACHED);
        }
    }

    public boolean hasShown() {
        return shown;
    }

    /**
     * 0 until a video is cached.
     */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    /**
     * No video is played: the callbacks are posted back to back with onReward always among them,
     * while the real ad calls onReward only once the viewer earns it.
     */
    public void showAD() {
        if (!cached || shown) {
            fire(NOT_LOADED);
            return;
        }
        shown = true;
        fire(SHOW);
        fire(EXPOSE);
        fire(REWARD);
        fire(COMPLETE);
        fire(CLOSE);
    }

    private void fire(final int event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (event == CACHED) {
                    cached = true;
                    shown = false;
                    expireTimestamp = SystemClock.elapsedRealtime() + VALID_FOR_MS;
                }
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case LOADED:
                        listener.onADLoad();
                        break;
                    case CACHED:
                        listener.onVideoCached();
                        break;
                    case LOAD_ERROR:
                        listener.onError(new AdError(5001, "appId or posId is empty"));
                        break;
                    case NOT_LOADED:
                        listener.onError(new AdError(5002, "no unshown ad loaded to show"));
                        break;
                    case SHOW:
                        listener.onADShow();
                        break;
                    case EXPOSE:
                        listener.onADExpose();
                        break;
                    case REWARD:
                        listener.onReward();
                        break;
                    case COMPLETE:
                        listener.onVideoComplete();
                        break;
                    default:
                        listener.onADClose();
                        break;
                }
            }
        });
    }
}
