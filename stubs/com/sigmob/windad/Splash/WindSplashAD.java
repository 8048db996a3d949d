/*
 * Stand-in for SigMob's WindSplashAD: constructing it fetches and shows the splash. On the main
 * looper, for a non-empty placement id it puts a placeholder (an orange full-size box with the
 * network's name) into the given container and reports onSplashAdSuccessPresentScreen, then
 * onSplashClosed, each posted in turn; otherwise onSplashAdFailToPresent(6001, placement id).
 * A click on the box reports onSplashAdClicked.
 */
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sigmob.windad.WindAdError;

public class WindSplashAD {

    private static final int FAIL_TO_PRESENT = 0;
    private static final int PRESENT = 1;
    private static final int CLOSED = 2;
    private static final int CLICKED = 3;

    private final Activity activity;
    private final ViewGroup container;
    private final String placementId;
    private final WindSplashADListener listener;

    public WindSplashAD(Activity activity, ViewGroup container, WindSplashAdRequest request, WindSplashADListener listener) {
        this.activity = activity;
        this.container = container;
        this.placementId = request.getPlacementId() != null ? request.getPlacementId() : "";
        this.listener = listener;
        if (TextUtils.isEmpty(placementId)) {
            fire(FAIL_TO_PRESENT);
        } else {
            fire(PRESENT);
            // The splash closes as soon as it is shown, with no countdown. The SigMob SDK keeps
            // the splash on screen until it is skipped or its countdown ends, and only then
            // reports onSplashClosed.
            fire(CLOSED);
        }
    }

    private void addPlaceholder() {
        TextView view = new TextView(activity);
        view.setText("SigMob");
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(0xFFFF8C1A);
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
                    case FAIL_TO_PRESENT:
                        listener.onSplashAdFailToPresent(new WindAdError(6001, "placement id is empty"), placementId);
                        break;
                    case PRESENT:
                        listener.onSplashAdSuccessPresentScreen();
                        break;
                    case CLOSED:
                        listener.onSplashClosed();
                        break;
                    default:
                        listener.onSplashAdClicked();
                        break;
                }
            }
        });
    }
}
