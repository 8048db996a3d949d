/*
 * Bridges the Cocos2d-x JavaScript layer and Android code. JavaScript calls JSInterface with a
 * JSON string holding a numeric cmd and a data string. The call is moved to the UI thread and
 * routed by cmd to the activity or to one of the SDK bridge classes. Results go back through the
 * notifyEventToJS overloads, which build a JSON payload and evaluate hy.nativeCallback on the GL
 * thread. init must run first: it sets the activity, device id, AppsFlyer bridge and clipboard
 * manager that the other methods rely on.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Locale;

import org.cocos2dx.javascript.ADBox.ADBox_JSBridge;
import org.cocos2dx.javascript.AppsFlyer.AppsFlyer_JSBridge;
import org.cocos2dx.javascript.Alritra.Alritra_JSBridge;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class JSBridgeUtil {
    public static final String JS_EVENT_LOGIN = "login";
    public static final String JS_EVENT_LOGOUT = "logout";
    public static final String JS_EVENT_PAYMENT = "payment";
    public static final String JS_EVENT_EXIT = "exitgame";
    public static final String JS_EVENT_SET_AIHELP = "elvauser";
    public static final String JS_EVENT_SHOW_ELVA = "elvashow";
    public static final String JS_EVENT_INIT = "appinit";
    public static final String JS_EVENT_RATE_APP = "ratingapp";
    public static final String JS_EVENT_APPSFLYER_TRACK = "trackevent";

    public static final String JS_EVENT_ADBOX_INIT = "adboxinit";
    public static final String JS_EVENT_ADBOX_BANNER = "adbanner";
    public static final String JS_EVENT_ADBOX_INTERSTITIAL = "adinterstitial";
    public static final String JS_EVENT_ADBOX_VIDEO = "advideo";

    public static final String JS_EVENT_EXCEPTION = "exception";
    public static final String JS_EVENT_CALLBACK = "callback";

    /**
     * Each payload is put between single quotes, so the callback receives the JSON text as one JS
     * string argument.
     */
    private static final String JS_CALLBACK_FORMAT = "hy.nativeCallback('%s')";

    //native commands
    public static final int NATIVE_CMD_PAY = 2;
    public static final int NATIVE_CMD_LOGOUT = 3;
    public static final int NATIVE_CMD_EXIT_GAME = 4;
    public static final int NATIVE_CMD_SDKINFO = 5;
    public static final int NATIVE_CMD_SETAIHELP = 6;
    public static final int NATIVE_CMD_SHOW_ELVA = 7;
    public static final int NATIVE_CMD_APPSFLYER = 8;
    /**
     * Ids used as case labels in JSInterface must stay unique; a duplicate among those will not
     * compile. Ids without a case are not checked this way.
     */
    public static final int NATIVE_CMD_RATE_APP = 20;
    public static final int NATIVE_CMD_ADBOX_INIT = 9;
    public static final int NATIVE_CMD_AD_BANNER = 10;
    public static final int NATIVE_CMD_AD_INTERSTITIAL = 11;
    public static final int NATIVE_CMD_AD_VIDEO = 12;
    public static final int NATIVE_CMD_AD_PLAY_VIDEO = 13;
    /**
     * From here down, only NATIVE_CMD_ALRITRA_SDK_INIT and NATIVE_CMD_ALRITRA_LOGIN have a case in
     * JSInterface; sending any other id below ends in the default branch, which only logs it as
     * unknown.
     */
    public static final int NATIVE_CMD_MTA_TRACK = 31;
    public static final int NATIVE_CMD_PANGOLIN_SDK_INIT = 100;
    public static final int NATIVE_CMD_PANGOLIN_LOAD_VIDEO_IOS = 101;
    public static final int NATIVE_CMD_PANGOLIN_PLAY_VIDEO_IOS = 102;
    public static final int NATIVE_CMD_PANGOLIN_LOAD_INTERSTITIAL_IOS = 103;
    public static final int NATIVE_CMD_PANGOLIN_PLAY_INTERSTITIAL_IOS = 104;
    public static final int NATIVE_CMD_ALRITRA_ISINSTALL_WX_IOS = 150;
    public static final int NATIVE_CMD_ALRITRA_GETUSERINFO_IOS = 151;
    public static final int NATIVE_CMD_ALRITRA_SDK_INIT = 152;
    public static final int NATIVE_CMD_ALRITRA_LOGIN = 153;

    private static AppActivity appActivity;
    /**
     * Filled only by init and null until then.
     */
    public static String deviceId;

    private static AppController appController;
    private static ADBox_JSBridge adBoxJsBridge;
    private static AppsFlyer_JSBridge appsFlyerJsBridge;
    private static Alritra_JSBridge alritraJsBridge;
    /**
     * Null until init runs; the clipboard methods then fail inside their try blocks instead of
     * throwing to the caller.
     */
    public static ClipboardManager mClipboardMgr;

    /**
     * 初始化常访问类
     */
    public static void init(AppActivity activity, String uuId) {
        appActivity = activity;
        deviceId = uuId;
        // JSInterface stops early while appActivity is null, and both are set here. So once init
        // has run with a non-null activity, its AppsFlyer case never finds this bridge missing.
        appsFlyerJsBridge = new AppsFlyer_JSBridge();
        //Log help
        String msg = "Product: " + Build.PRODUCT;
        msg += ", CPU_ABI: " + Build.CPU_ABI;
        msg += ", TAGS: " + Build.TAGS;
        msg += ", VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE;
        msg += ", MODEL: " + Build.MODEL;
        msg += ", VERSION.RELEASE: " + Build.VERSION.RELEASE;
        msg += ", DEVICE: " + Build.DEVICE;
        msg += ", DISPLAY: " + Build.DISPLAY;
        msg += ", BRAND: " + Build.BRAND;
        msg += ", BOARD: " + Build.BOARD;
        msg += ", FINGERPRINT: " + Build.FINGERPRINT;
        msg += ", ID: " + Build.ID;
        msg += ", MANUFACTURER: " + Build.MANUFACTURER;
        msg += ", USER: " + Build.USER;
        msg += ", Language: " + Locale.getDefault().getLanguage();
        // Logged at error level under the tag AppUtil, so the device summary still shows when
        // lower log levels are filtered.
        Log.e("AppUtil", msg);
        //Init clipboard
        mClipboardMgr = (ClipboardManager) appActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Returns false instead of throwing when the copy fails, including before init has set the
     * manager. The clip gets no label.
     */
    public static boolean setPrimaryClip(String cpData) {
        try {
            mClipboardMgr.setPrimaryClip(ClipData.newPlainText(null, cpData));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads only the first item's text. An empty clipboard, a failure, or a first item with no
     * text all give an empty string.
     */
    public static String getPrimaryClip() {
        String result = "";
        try {
            if (mClipboardMgr.hasPrimaryClip()) {
                ClipData data = mClipboardMgr.getPrimaryClip();
                result = data.getItemAt(0).getText().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void JSInterface(final String json) {
        Log.i("JSBridgeUtil", json);
        // Without an activity nothing can be dispatched, so JS is told through an appinit event
        // with result -1.
        if (appActivity == null) {
            Log.d("JSBridgeUtil", "appActivity is null.");
            notifyEventToJS(JS_EVENT_INIT, -1);
            return;
        }
        // The command runs later on the UI thread, so JSInterface returns before it finishes.
        // Failures are reported to JS through notifyExceptionToJS rather than thrown back to the
        // caller.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("JSBridgeUtil", "runOnUiThread1 " + json);
                    JSONObject args = new JSONObject(json);
                    // optInt gives 0 when cmd is missing or not numeric, and no command uses 0, so
                    // such input ends in the default branch. optString gives an empty data string
                    // when data is missing.
                    int cmd = args.optInt("cmd");
                    final String data = args.optString("data");
                    Log.d("JSBridgeUtil", "runOnUiThread2 " + data);
                    switch (cmd) {
                        case NATIVE_CMD_PAY:
                            appActivity.pay(data);
                            break;
                        case NATIVE_CMD_LOGOUT:
                            Alritra_JSBridge.logout(data);
                            break;
                        // Both ids share one handler and start the same SDK setup with the same
                        // data.
                        case NATIVE_CMD_SDKINFO:
                        case NATIVE_CMD_ALRITRA_SDK_INIT:
                            Log.d("JSBridgeUtil", "runOnUiThread3 sdkInit1");
                            appActivity.sdkInit(data);
                            Log.d("JSBridgeUtil", "runOnUiThread3 sdkInit2");
                            break;
                        case NATIVE_CMD_EXIT_GAME:
                            appActivity.exitGame(data);
                            break;
                        case NATIVE_CMD_SETAIHELP:
                            appActivity.setGameUserInfo(data);
                            break;
                        case NATIVE_CMD_SHOW_ELVA:
                            appActivity.showElva(data);
                            break;
                        case NATIVE_CMD_RATE_APP:
                            //App To rating
                            AppController.ratingApp(data);
                            break;
                        case NATIVE_CMD_APPSFLYER:
                            appsFlyerJsBridge.trackEvent(data);
                            break;
                        case NATIVE_CMD_ADBOX_INIT:
                            ADBox_JSBridge.initAdSDK(data);
                            break;
                        case NATIVE_CMD_AD_BANNER:
                            ADBox_JSBridge.showBanner(data);
                            break;
                        case NATIVE_CMD_AD_INTERSTITIAL:
                            ADBox_JSBridge.showInterstitialAd(data);
                            break;
                        case NATIVE_CMD_AD_VIDEO:
                            ADBox_JSBridge.loadVideo(data);
                            break;
                        case NATIVE_CMD_AD_PLAY_VIDEO:
                            ADBox_JSBridge.showVideo(data);
                            break;
                        case NATIVE_CMD_ALRITRA_LOGIN:
                            Alritra_JSBridge.login(data);
                            break;
                        default:
                            Log.e("JSBridgeUtil", "Unknown Command:" + cmd);
                    }
                } catch (Exception e) {
                    // Malformed JSON rejected by the JSONObject constructor lands here, as do
                    // errors thrown by any handler.
                    Log.e("JSBridgeUtil", "Exception:" + e.getMessage());
                    notifyExceptionToJS(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the exception event with result 1. A null message still reaches JS as the text null,
     * because the three-argument overload passes desc through String.valueOf before quoting.
     */
    public static void notifyExceptionToJS(Exception e) {
        notifyEventToJS(JS_EVENT_EXCEPTION, 1, e.getMessage());
    }

    public static void notifyEventToJS(String type, int result, String desc, String data) {
        // Here desc and data are form-URL-encoded rather than JSON-quoted. A value such as a b'c
        // arrives as a+b%27c, so the JS side sees the encoded text.
        final String retJson = String.format("{\"type\":\"%s\", \"result\":%d, \"desc\":\"%s\", \"data\":\"%s\"}", type, result, URLEncoder.encode(desc), URLEncoder.encode(data));
        // Evaluation is posted to the GL thread, so scripts run there whatever thread called this
        // method.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(JS_CALLBACK_FORMAT, retJson));
            }
        });
    }

    public static void notifyEventToJS(String type, int result, String desc) {
        // desc is quoted as a JSON string, then escaped for the single-quoted script around it, so
        // its quotes cannot break either and JS reads it as given. Here "data" is the string "{}",
        // while the shorter overloads send an object {}.
        final String retJson = String.format("{\"type\":\"%s\", \"result\":%d, \"desc\":%s, \"data\":\"{}\"}", type, result, JSONObject.quote(String.valueOf(desc)).replace("\\", "\\\\").replace("'", "\\'"));
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(JS_CALLBACK_FORMAT, retJson));
            }
        });
    }

    public static void notifyEventToJS(String type, int result) {
        // desc is always empty and data is an empty object; only type and result vary.
        final String retJson = String.format("{\"type\":\"%s\", \"result\":%d, \"desc\":\"%s\", \"data\":{}}", type, result, "");
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(JS_CALLBACK_FORMAT, retJson));
            }
        });
    }

    public static void notifyEventToJS(String type) {
        // Sends the same payload as the two-argument form, with result fixed at 0.
        final String retJson = String.format("{\"type\":\"%s\", \"result\":%d, \"desc\":\"%s\", \"data\":{}}", type, 0, "");
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(JS_CALLBACK_FORMAT, retJson));
            }
        });
    }

    public static void notifyCustomDataToJS(final String data) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // data is inserted verbatim between the single quotes, so the caller must already
                // have escaped any single quote or backslash in it.
                Cocos2dxJavascriptJavaBridge.evalString(String.format(JS_CALLBACK_FORMAT, data));
            }
        });
    }
}
