/*
 * Application- and activity-level hooks shared by the adapter contracts; the banner, interstitial,
 * rewarded and splash interfaces all extend it.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Lifecycle hooks every network adapter receives.
 */
public interface SDK {

    void onApplicationCreate(Application application);

    void onAttachBaseContext(Application application, Context base);

    void onActivityCreate(Activity activity);
}
