/*
 * The game's single Activity. onCreate sets an empty layout and starts the JS bridges in a fixed
 * order, starting with JSBridgeUtil. The package-private methods are commands from JS, and each
 * one reports back through JSBridgeUtil.notifyEventToJS. pay reports when the SDK callback fires,
 * while the others report 0 right after their call returns.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ads.tuyooads.sdk.ActivityLifes;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.pay.PayReq;
import com.google.gson.Gson;
import com.helpdesk.HelpDesk;

import org.cocos2dx.javascript.ADBox.ADBox_JSBridge;
import org.cocos2dx.javascript.Alritra.Alritra_JSBridge;
import org.cocos2dx.javascript.AppsFlyer.AppsFlyer_JSBridge;
import org.cocos2dx.javascript.MTA.MTA_JSBridge;
import org.cocos2dx.javascript.UMeng.UMeng_JSBridge;
import org.json.JSONObject;

/**
 * The game's activity. It starts the bridges and holds the commands JSBridgeUtil runs on the UI
 * thread; each ends in its JS event.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));

        // Only the first element of the array from getTestDeviceInfo is passed to JSBridgeUtil.
        JSBridgeUtil.init(this, UMeng_JSBridge.getTestDeviceInfo(this)[0]);
        ADBox_JSBridge.init(this);
        Alritra_JSBridge.init(savedInstanceState, this);
        AppsFlyer_JSBridge.init(this, getApplication());
        MTA_JSBridge.init(this, getApplication());
        UMeng_JSBridge.init(this);
    }

    @Override
    protected void onDestroy() {
        // The ad SDK is told the activity is going before super.onDestroy runs.
        ActivityLifes.get().onActivityDestory(this);
        super.onDestroy();
    }

    void pay(String data) {
        // Gson fills PayReq by field name, so JSON keys must match productId, productName, price,
        // count and extra. Missing keys leave null, or 0 for count.
        PayReq req = new Gson().fromJson(data, PayReq.class);
        AloneSdk.getAloneApi().pay(req, new Callback<String>() {
            @Override
            public void call(int status, Response<String> response) {
                // With no data, the event carries only the code and message. With data, the
                // message is passed through String.valueOf, so a null message arrives as "null".
                if (response.data == null) {
                    JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_PAYMENT, response.code, response.msg);
                    return;
                }
                JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_PAYMENT, response.code, String.valueOf(response.msg), response.data);
            }
        });
    }

    void sdkInit(String data) throws Exception {
        // Invalid JSON or a failed init throws before the event, so JS gets init code 0 only when
        // init returned normally.
        Alritra_JSBridge.initAlonSDK(new JSONObject(data));
        JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_INIT, 0);
    }

    void exitGame(String data) {
        AloneSdk.getAloneApi().exitGame(data);
        // The exit event is sent before finish() ends the activity.
        JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_EXIT, 0);
        finish();
    }

    void setGameUserInfo(String data) {
        HelpDesk.setUser(data);
        // Reports 0 right after HelpDesk.setUser returns; no result from the help desk is checked.
        JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_SET_AIHELP, 0);
    }

    void showElva(String data) {
        HelpDesk.show(this, data);
        // Reports 0 as soon as HelpDesk.show returns, not when the help screen closes.
        JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_SHOW_ELVA, 0);
    }
}
