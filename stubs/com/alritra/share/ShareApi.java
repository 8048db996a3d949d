/*
 * Stand-in for the share SDK (WeChat sharing): a share succeeds when its data is there (a url, an
 * image path, an applet id and path) and fails when it is empty. Nothing is shown.
 */
package com.alritra.share;

import android.util.Log;

public final class ShareApi {

    private static final String TAG = "ShareStandIn";

    private ShareApi() {
    }

    public static boolean shareWebPage(String scene, String title, String description, String url) {
        return done("web page " + url + " (" + title + ") to " + scene, !isEmpty(url));
    }

    public static boolean shareImage(String scene, String imagePath) {
        return done("image " + imagePath + " to " + scene, !isEmpty(imagePath));
    }

    public static boolean shareMiniProgram(String scene, String appletId, String path, String title) {
        return done("applet " + appletId + " " + path + " (" + title + ") to " + scene,
                !isEmpty(appletId) && !isEmpty(path));
    }

    private static boolean done(String what, boolean ok) {
        Log.i(TAG, "share " + what + ": " + (ok ? "ok" : "failed"));
        return ok;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
