/*
 * Process-wide list of destroy listeners: adapters add themselves with regist, and the host
 * activity's destroy is forwarded to each in registration order.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapters that want the host activity's destroy.
 */
public class ActivityLifes {

    private static ActivityLifes instance;

    private List<ActivityLife.onDestory> destoryList = new ArrayList<>();

    public static synchronized ActivityLifes get() {
        if (instance == null) {
            instance = new ActivityLifes();
        }
        return instance;
    }

    private ActivityLifes() {
    }

    /**
     * A listener already in the list, by equals, is not added again, so it is called once per
     * destroy.
     */
    public synchronized void regist(ActivityLife.onDestory life) {
        if (!destoryList.contains(life)) {
            destoryList.add(life);
        }
    }

    /**
     * Called by the host activity's onDestroy.
     */
    public synchronized void onActivityDestory(Activity activity) {
        // Listeners run on the caller's thread while the instance lock is held.
        for (ActivityLife.onDestory life : destoryList) {
            life.onActivityDestory(activity);
        }
    }
}
