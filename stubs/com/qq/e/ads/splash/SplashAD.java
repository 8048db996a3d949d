/*
 * Stand-in for GDT's SplashAD: constructing it fetches and shows the splash. On the main looper,
 * when app id and placement id are non-empty it puts a placeholder (a blue full-size box with the
 * network's name) into the given container and reports onADPresent, onADExposure, onADDismissed,
 * each posted in turn; otherwise onNoAD(5001). A click on the box reports onADClicked.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private static final int NO_AD = 0;
    private static final int PRESENT = 1;
    private static final int EXPOSURE = 2;
    private static final int DISMISSED = 3;
    private static final int CLICKED = 4;

    private final Activity activity;
    private final ViewGroup container;
    private final SplashADListener listener;

    /**
     * fetchDelay is how long the real network may take to fetch; the stand-in answers at once.
     */
    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            fire(NO_AD);
        } else {
            fire(PRESENT);
            fire(EXPOSURE);
            fire(DISMISSED);
        }
    }

    private void addPlaceholder() {
        TextView view = new TextView(activity);
        view.setText("GDT");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF1E6FFF);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fire(CLICKED);
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void fire(final int event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (event == PRESENT) {
                    addPlaceholder();
                }
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case NO_AD:
                        listener.onNoAD(new AdError(5001, "appId or posId is empty"));
                        break;
                    case PRESENT:
                        listener.onADPresent();
                        break;
                    case EXPOSURE:
                        listener.onADExposure();
                        break;
                    case DISMISSED:
                        listener.onADDismissed();
                        break;
                    default:
                        listener.onADClicked();
                        break;
                }
            }
        });
    }
}
