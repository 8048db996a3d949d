package com.ads.tuyooads.sdk;

import android.app.Activity;

/**
 * Activity lifecycle callbacks an adapter can take through ActivityLifes.
 */
public interface ActivityLife {

    interface onDestory {
        void onActivityDestory(Activity activity);
    }
}
