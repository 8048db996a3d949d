/*
 * Connects JS calls to AloneSdk for setup, login and logout. init stores the Activity and its
 * saved state in static fields, and initAlonSDK later reads them, so init must run first. login
 * parses a JSON string, asks the SDK for an identity, and on result code 3 logs in with that
 * identity. Each stage reports its outcome back to JS through JSBridgeUtil events. logout ends the
 * named account's session and then notifies JS.
 */
package org.cocos2dx.javascript.Alritra;

import android.os.Bundle;

import com.alritra.alonesdk.AloneConfig;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.login.IdentityInfo;

import java.util.HashMap;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.JSBridgeUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Alritra SDK 的初始化
 * **/
public class Alritra_JSBridge {
    /**
     * Both fields stay null until init runs; initAlonSDK passes them to the SDK's onCreate.
     */
    private static AppActivity mContext;
    private static Bundle mSavedInstanceState;

    public static void init(Bundle savedInstanceState, AppActivity context){
        mSavedInstanceState = savedInstanceState;
        mContext = context;
    }

    /**
     * App id, client id and server come from the JSON; a missing key gives "" through optString.
     */
    public static void initAlonSDK(JSONObject args) {
        AloneConfig aloneConfig = AloneSdk.getConfigs();
        aloneConfig.setAppId(args.optString("appId"));
        aloneConfig.setClientId(args.optString("clientId"));
        aloneConfig.setServer(args.optString("serverUrl"));
        // SDK logging is turned off while BI logging is on and sent to a fixed server.
        aloneConfig.setLogEnable(false);
        aloneConfig.setBiLogEnable(true);
        aloneConfig.setBiLogServer("https://bilog.example/");
        // Forwards the Activity's creation to the SDK using the values that init stored.
        AloneSdk.getActInjector().onCreate(mContext, mSavedInstanceState);
    }

    //登录
    public static void login(String infoArgs){
        // These defaults only survive when infoArgs fails to parse. On valid JSON, optString
        // replaces them, and a missing key gives "", so "{}" yields loginType "".
        String loginType = "tyGuest";
        String auto = "true";

        try {
            JSONObject json = new JSONObject(infoArgs);
            loginType = json.optString("logintype");
            auto = json.optString("auto");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The "auto" flag is the only entry the identity request receives, as a string.
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("auto", auto);

        AloneSdk.getAloneApi().getIdentity(loginType, argsMap, new Callback<IdentityInfo>() {
            @Override
            public void call(int status, Response<IdentityInfo> result) {
                // A non-zero status (the call failed) is passed to JS under "callback" with the
                // status as the code.
                if (status != 0){
                    JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_CALLBACK, status, result.msg);
                    return;
                }

                // Only identity code 3 goes on to login; any other code, 0 included, goes to JS
                // under "callback" with that code.
                if (result.code != 3){
                    JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_CALLBACK, result.code, result.msg);
                    return;
                }

                AloneSdk.getAloneApi().loginByIdentity(result.data, new Callback<LoginInfo>() {
                    @Override
                    public void call(int loginStatus, Response<LoginInfo> loginResult) {
                        // The decision uses loginResult.code alone; loginStatus is not read.
                        if (loginResult.code != 0){
                            JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_LOGIN, loginResult.code, loginResult.msg);
                            return;
                        }

                        try {
                            LoginInfo loginInfo = loginResult.data;

                            // On success JS receives code 0, the SDK message and this JSON text as
                            // an extra argument.
                            JSONObject json = new JSONObject();
                            json.put("code", loginResult.code);
                            json.put("avatar", loginInfo.avatar);
                            json.put("userName", loginInfo.userName);
                            json.put("changePwdCount", loginInfo.changePwdCount);
                            json.put("userEmail", loginInfo.userEmail);
                            json.put("connectTimeOut", loginInfo.connectTimeOut);
                            json.put("mobile", loginInfo.mobile);
                            json.put("log_report", loginInfo.log_report);
                            json.put("userId", loginInfo.userId);
                            json.put("exception_report", loginInfo.exception_report);
                            json.put("userType", loginInfo.userType);
                            json.put("token", loginInfo.token);
                            json.put("authorCode", loginInfo.authorCode);
                            json.put("heartBeat", loginInfo.heartBeat);
                            json.put("appId", loginInfo.appId);
                            json.put("userPwd", loginInfo.userPwd);
                            json.put("isCreate", loginInfo.isCreate);
                            json.put("snsId", loginInfo.snsId);
                            json.put("snsName", loginInfo.snsName);
                            json.put("snsPic", loginInfo.snsPic);
                            json.put("snsSex", loginInfo.snsSex);
                            // userList is wrapped in a JSONArray so that it appears as a JSON
                            // array in the payload.
                            json.put("userList", new JSONArray(loginInfo.userList));

                            JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_LOGIN, 0, loginResult.msg, json.toString());
                        } catch (Exception e) {
                            // Any failure while building the payload, for example null login data,
                            // reaches JS as an exception rather than a login event.
                            JSBridgeUtil.notifyExceptionToJS(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * The logout event with code 0 is sent as soon as logoutAccount returns. Invalid JSON skips
     * both calls and reports an exception instead.
     */
    public static void logout(String infoArgs){
        try {
            JSONObject json = new JSONObject(infoArgs);
            String sdkname = json.optString("sdkname");
            AloneSdk.getAloneApi().logoutAccount(sdkname);
            JSBridgeUtil.notifyEventToJS(JSBridgeUtil.JS_EVENT_LOGOUT, 0);
        } catch (Exception e) {
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }
}
