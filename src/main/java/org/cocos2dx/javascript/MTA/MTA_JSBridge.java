/*
 * Sends analytics from JS to the StatService SDK. init sets the SDK context, enables instant crash
 * reporting for Java and native crashes, and registers Activity lifecycle callbacks on the
 * Application; init only logs its own errors. MTAInit sets the debug flag once and marks the
 * bridge as initialized. Every reporting method returns silently until MTAInit has run and sends
 * its exceptions to JS. The custom-event methods copy the "kvs" object into Properties with string
 * values.
 */
package org.cocos2dx.javascript.MTA;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatMultiAccount;
import com.tencent.stat.StatService;

import java.util.Iterator;
import java.util.Properties;

import org.cocos2dx.javascript.JSBridgeUtil;
import org.json.JSONObject;

/**
 * 腾讯分析的初始化、上报
 * **/
public class MTA_JSBridge {
	private static Context mContext;
	private static Application mApp;
	private static String LOG_TAG = "MTA";
	/**
	 * Set only by MTAInit; every reporting method checks it first.
	 */
	private static boolean mIsSDKInit = false;
	
	public static void init(Context context, Application application){
		mContext = context;
	    mApp = application;
	    try {
		    StatService.setContext(mContext); 
			StatCrashReporter crashReporter =StatCrashReporter.getStatCrashReporter(mContext);
			crashReporter.setEnableInstantReporting(true);
			crashReporter.setJavaCrashHandlerStatus(true);
			crashReporter.setJniNativeCrashStatus(true);
			StatService.registerActivityLifecycleCallbacks(mApp);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}		
	}

	public static void MTAInit(String infoArgs){
	    try{
			if (mIsSDKInit)
				return;

			// The flag is set before parsing, so invalid JSON still marks the SDK as initialized
			// without changing the debug setting.
			mIsSDKInit = true;

	    	JSONObject json = new JSONObject(infoArgs);
			// A missing "debug" key gives false.
			boolean isDebug = json.optBoolean("debug");
			StatConfig.setDebugEnable(isDebug);
	    } catch (Exception e){
			JSBridgeUtil.notifyExceptionToJS(e);
	    }
	}

	public static void reportAccount(String infoArgs) {
		if (!mIsSDKInit)
			return;

		try{
			JSONObject json = new JSONObject(infoArgs);
			String openId = json.optString("openid");

			// Reports the "openid" value as a guest-mode account; a missing key gives "".
			StatMultiAccount account = new StatMultiAccount(StatMultiAccount.AccountType.GUEST_MODE,openId);
			long lastTime=System.currentTimeMillis()/1000;
			account.setLastTimeSec(lastTime);
			// Both times are in epoch seconds, and expiry is 1440 more; a lastTime of 1000 gives
			// 2440.
			account.setExpireTimeSec(lastTime+1440);
			StatService.reportMultiAccount(mContext,account);
		} catch (Exception e) {
			JSBridgeUtil.notifyExceptionToJS(e);
		}
	}

    public static void trackError(String exceptionString) { 
    	if (!mIsSDKInit)
    		return;

        try {
            StatService.reportError(mContext, exceptionString);
        } catch (Exception e) { 
			JSBridgeUtil.notifyExceptionToJS(e);
		}
    }

	/** 上报自定义分析信息，次数；带出自定义属性 */
    public static void trackCustomKeyValueEvent(String infoArgs) {
		if (!mIsSDKInit)
			return;

    	try{
            JSONObject json = new JSONObject(infoArgs);
            String eventId =  json.optString("event_id");
            JSONObject kvs = json.optJSONObject("kvs");
            // A missing or non-object "kvs" leaves Properties empty, and the event is still sent
            // under event_id ("" if absent).
            Properties properties = new Properties();
            if (kvs != null){
                Iterator<String> iterator = kvs.keys();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    properties.setProperty(key, kvs.optString(key));
                }
            }

            StatService.trackCustomKVEvent(mContext, eventId, properties);
        } catch (Exception e) {
			JSBridgeUtil.notifyExceptionToJS(e);
		} //try
    } //trackCustomKeyValueEvent

	//Starts a timed custom event with custom properties; trackCustomKeyValueEventEnd ends it
    public static void trackCustomKeyValueEventBegin(String infoArgs) {
		if (!mIsSDKInit)
			return;

    	try{
    		JSONObject json = new JSONObject(infoArgs);
			String eventId =  json.optString("event_id");
			JSONObject kvs = json.optJSONObject("kvs");
			Properties properties = new Properties();
			if (kvs != null){
				Iterator<String> iterator = kvs.keys();
				while (iterator.hasNext()){
					String key = iterator.next();
					properties.setProperty(key, kvs.optString(key));
				}
			}
			// Properties are built the same way as in trackCustomKeyValueEvent.
			StatService.trackCustomBeginKVEvent(mContext, eventId, properties);
        } catch (Exception e) {
			JSBridgeUtil.notifyExceptionToJS(e);
		} //try
    } //trackCustomKeyValueEventBegin

    public static void trackCustomKeyValueEventEnd(String infoArgs) {
		if (!mIsSDKInit)
			return;

		try{
    		JSONObject json = new JSONObject(infoArgs);
			String eventId =  json.optString("event_id");
			JSONObject kvs = json.optJSONObject("kvs");
			Properties properties = new Properties();
			if (kvs != null){
				Iterator<String> iterator = kvs.keys();
				while (iterator.hasNext()){
					String key = iterator.next();
					properties.setProperty(key, kvs.optString(key));
				}
			}
			// The event_id is passed unchanged, so it must equal the one given to
			// trackCustomKeyValueEventBegin for the two calls to match.
			StatService.trackCustomEndKVEvent(mContext, eventId, properties);
		} catch (Exception e) {
			JSBridgeUtil.notifyExceptionToJS(e);
		} //try
    } //trackCustomKeyValueEventEnd

    /**
     * The raw argument string is the page name; trackPageViewEnd takes the same name.
     */
    public static void trackPageViewBegin(String argString) {
		if (!mIsSDKInit)
			return;

		try {
			StatService.trackBeginPage(mContext, argString);
		} catch (Exception e) {
			JSBridgeUtil.notifyExceptionToJS(e);
		} 
    }

    public static void trackPageViewEnd(String argString) {
		if (!mIsSDKInit)
			return;

		try {
			StatService.trackEndPage(mContext, argString);
		} catch (Exception e) {
			JSBridgeUtil.notifyExceptionToJS(e);
		}
    }

	/** 上报自定义用户属性 */
    public static void setUserProperty(String argString) {
		if (!mIsSDKInit)
			return;

		try {
			JSONObject json = new JSONObject(argString);
			// The whole parsed object is passed to the SDK as it is, with no per-key conversion.
			StatService.reportCustomProperty(mContext, json);
		} catch (Exception e) {
			JSBridgeUtil.notifyExceptionToJS(e);
		}
    }
} //class_MTA_JSBridge
