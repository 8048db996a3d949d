/*
 * Stand-in for GDT's UnifiedBannerView: a placeholder banner, a blue box with the network's name.
 * loadAD() answers on the main looper: onADReceive when app id and placement id are non-empty,
 * onNoAD(5001) otherwise. A click on the box reports onADClicked.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends TextView {

    private static final int RECEIVED = 0;
    private static final int NO_AD = 1;
    private static final int CLICKED = 2;

    private final String appId;
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
        setText("GDT");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF1E6FFF);
        setGravity(Gravity.CENTER);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fire(CLICKED);
            }
        });
    }

    /**
     * The placeholder never rotates, so the refresh interval is not used.
     */
    public void setRefresh(int refreshSeconds) {
    }

    public void loadAD() {
        fire(TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId) ? NO_AD : RECEIVED);
    }

    public void destroy() {
        listener = null;
    }

    private void fire(final int event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UnifiedBannerADListener l = listener;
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
                    default:
                        l.onADClicked();
                        break;
                }
            }
        });
    }
}
