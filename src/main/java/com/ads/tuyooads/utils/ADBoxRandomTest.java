/*
 * Static helper with one shared Random; for each call exactly one listener method runs, the
 * timeout one delayed on the main looper and the others at once on the caller's thread.
 */
package com.ads.tuyooads.utils;

import android.os.Handler;
import android.os.Looper;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.thirdSDK.ThirdSDKManger;

import java.util.Random;

/**
 * With SdkConfig's randomTest on, each init or load takes a random path: normal, error, or a
 * normal one started after the load timeout. Otherwise it runs normally at once.
 */
public class ADBoxRandomTest {

    private static final Random random = new Random();

    private ADBoxRandomTest() {
    }

    public interface ADBoxRandomTestListener {
        void onNormal();

        void onError();

        void onTimeout();
    }

    public static void randomTest(final ADBoxRandomTestListener listener) {
        // With no config available yet, test mode counts as off and the normal path runs.
        if (AdboxManager.getInstance().getConfig() == null || !AdboxManager.getInstance().getConfig().getRandomTest()) {
            listener.onNormal();
            return;
        }
        // nextInt(3) yields 0, 1 or 2 with equal chance, so each path is taken about a third of
        // the time.
        switch (random.nextInt(3)) {
            case 0:
                SDKLog.i("ADBoxRandomTest >> normal");
                listener.onNormal();
                break;
            case 1:
                SDKLog.i("ADBoxRandomTest >> error");
                listener.onError();
                break;
            default:
                SDKLog.i("ADBoxRandomTest >> time out");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTimeout();
                    }
                }, ThirdSDKManger.getInstance().getLoadTimeout() + 1000);
                break;
        }
    }
}
