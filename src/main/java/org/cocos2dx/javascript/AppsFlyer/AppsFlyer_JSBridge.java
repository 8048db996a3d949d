/*
 * Forwards tracking events from JS to AppsFlyerLib. init stores the context and application, then
 * calls AppsFlyerInit. AppsFlyerInit runs only once and passes the context, cast to Activity, to
 * sendDeepLinkData. trackEvent reads an event name and a params object from a JSON string and
 * sends them with all values as strings.
 */
package org.cocos2dx.javascript.AppsFlyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.javascript.JSBridgeUtil;
import org.json.JSONObject;

public class AppsFlyer_JSBridge {
    private static Context mContext;
    private static Application mApp;
    private static String LOG_TAG = "MTA";
    /**
     * Set before sendDeepLinkData runs, so a call that throws is not attempted again.
     */
    private static boolean mIsSDKInit = false;

    public static void init(Context context, Application application) {
        mContext = context;
        mApp = application;

        AppsFlyerInit();
    }

    public static void AppsFlyerInit() {
        try {
            if (mIsSDKInit)
                return;

            mIsSDKInit = true;

            // The cast needs the context from init to be an Activity; otherwise the resulting
            // exception is sent to JS.
            AppsFlyerLib.getInstance().sendDeepLinkData((Activity) mContext);
        } catch (Exception e) {
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }

    public void trackEvent(String infoArgs) {
        try {
            JSONObject json = new JSONObject(infoArgs);

            String event = json.optString("event");
            JSONObject params = json.optJSONObject("params");
            Map<String, Object> paramsMap = new HashMap<>();
            if (params != null) {
                Iterator<String> iterator = params.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // optString turns every value into text, so 5 becomes "5" and a nested object
                    // becomes its JSON text.
                    paramsMap.put(key, params.optString(key));
                }
            }

            AppsFlyerLib.getInstance().trackEvent(mContext, event, paramsMap);
            // Success is reported as soon as trackEvent returns.
            JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_APPSFLYER_TRACK, 0, "OK");
        } catch (Exception e) {
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }
}
