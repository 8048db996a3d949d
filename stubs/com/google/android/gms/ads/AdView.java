/*
 * Stand-in for Google Mobile Ads (legacy API) AdView: a placeholder banner, a green box with the
 * network's name. loadAd answers on the main looper: onAdLoaded for a non-empty ad unit id,
 * onAdFailedToLoad(1) (invalid request) for an empty one. A click on the box reports onAdClicked.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Unlike the SDK's AdView, a ViewGroup that fetches ads over the network, this is a labelled
 * TextView whose load result depends only on whether an ad unit id is set.
 */
public class AdView extends TextView {

    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private static final int LOADED = 0;
    private static final int FAILED_TO_LOAD = 1;
    private static final int CLICKED = 2;

    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setText("AdMob");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF34A853);
        setGravity(Gravity.CENTER);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fire(CLICKED);
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.getWidth() * density));
        setMinimumHeight((int) (adSize.getHeight() * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        fire(TextUtils.isEmpty(adUnitId) ? FAILED_TO_LOAD : LOADED);
    }

    public void destroy() {
        adListener = null;
    }

    private void fire(final int event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case LOADED:
                        listener.onAdLoaded();
                        break;
                    case FAILED_TO_LOAD:
                        listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                        break;
                    default:
                        listener.onAdClicked();
                        break;
                }
            }
        });
    }
}
