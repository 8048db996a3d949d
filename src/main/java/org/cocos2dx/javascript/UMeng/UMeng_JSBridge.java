/*
 * Sends game analytics from JS to the UMeng SDKs. init stores the context, and UMengInit uses it
 * once to initialize UMConfigure, UMGameAgent and PushAgent from a JSON string. Every later
 * reporting method returns silently until UMengInit has run and sends its exceptions to JS.
 * getTestDeviceInfo does not depend on that state.
 */
package org.cocos2dx.javascript.UMeng;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.javascript.JSBridgeUtil;
import org.json.JSONObject;

/**
 * 友盟SDK 的初始化、上报
 * **/
public class UMeng_JSBridge {
    private static Context mContext;

    private static String LOG_TAG = "UMeng";
    /**
     * Set only by UMengInit, which runs once; the reporting methods check it first.
     */
    private static boolean mIsSDKInit = false;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Returns a two-element array of device id and MAC address. An entry stays null if the context
     * is null or a lookup throws; the exception is swallowed, so when getMac throws, index 0 is
     * already filled and index 1 stays null.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] devInfo = new String[2];
        if (context != null) {
            try {
                String deviceID = DeviceConfig.getDeviceIdForGeneral(context);
                devInfo[0] = deviceID;
                String mac = DeviceConfig.getMac(context);
                devInfo[1] = mac;
                Log.d(LOG_TAG, deviceID);
                Log.d(LOG_TAG, mac);
            } catch (Exception e) {
            }
        }
        return devInfo;
    }


    // UMeng SDK 初始化，只执行一次
    public static void UMengInit(String infoArgs) {
        try {
            if (mIsSDKInit)
                return;

            // Set before parsing, so invalid JSON still blocks any later call.
            mIsSDKInit = true;

            JSONObject json = new JSONObject(infoArgs);
            String appKey = json.optString("appkey");
            String channel = json.optString("channel");
            // A missing "deviceType" key gives 0 through optInt.
            int deviceType = json.optInt("deviceType");
            String pushSecret = json.optString("pushSecret");

            UMConfigure.init(mContext, appKey, channel, deviceType, pushSecret);
            UMGameAgent.init(mContext);
            // Push resources are read from a fixed package name, not from the running app.
            PushAgent.getInstance(mContext).setResourcePackageName("com.tyg.cartoonroyale");
            Log.d(LOG_TAG, "init " + appKey + " " + channel);
        } catch (Exception e) {
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }

    //玩家帐号登陆接口。
    public static void profileSignInWithPUID(String userId) {
        if (!mIsSDKInit)
            return;

        try {
            MobclickAgent.onProfileSignIn(userId);
        } catch (Exception e) {
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }

    //用于设置玩家等级。
    public static void setUserLevelId(int level) {
        if (!mIsSDKInit)
            return;

        try {
            UMGameAgent.setPlayerLevel(level);
        } catch (Exception e) {
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }

    //用于关卡开始事件统计。
    public static void startLevel(String levelName) {
        if (!mIsSDKInit)
            return;

        try {
            UMGameAgent.startLevel(levelName);
        } catch (Exception e) {
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }

    //用于关卡完成事件统计。
    public static void finishLevel(String levelName) {
        if (!mIsSDKInit)
            return;

        try {
            UMGameAgent.finishLevel(levelName);
        } catch (Exception e) {
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }

    //用于关卡失败事件统计。
    public static void failLevel(String levelName) {
        if (!mIsSDKInit)
            return;

        try {
            UMGameAgent.failLevel(levelName);
        } catch (Exception e) {
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }

    //友盟上报错误
    public static void trackError(String exceptionString) {
        if (!mIsSDKInit)
            return;

        try {
            MobclickAgent.reportError(mContext, exceptionString);
        } catch (Exception e) {
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }

    //玩家自定义事件上报
    public static void trackCustomKeyValueEvent(String infoArgs) {
        if (!mIsSDKInit)
            return;

        try {
            JSONObject json = new JSONObject(infoArgs);
            String eventId = json.optString("event_id");
            JSONObject kvs = json.optJSONObject("kvs");
            Map<String, Object> map = new HashMap<>();
            // Counts the copied keys so that an empty or missing "kvs" object can be told apart.
            int count = 0;
            if (kvs != null) {
                Iterator<String> iterator = kvs.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, kvs.optString(key));
                    count++;
                }
            }

            // With no key-values, only the event id is sent. Otherwise values go as strings, so
            // {"event_id":"win","kvs":{"lv":3}} sends "win" with {"lv":"3"}.
            if (count == 0) {
                UMGameAgent.onEvent(mContext, eventId);
            } else {
                UMGameAgent.onEventObject(mContext, eventId, map);
            }
        } catch (Exception e) {
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }

    //页面打开
    public static void onPageStart(String pageName) {
        if (!mIsSDKInit)
            return;

        try {
            UMGameAgent.onPageStart(pageName);
        } catch (Exception e) {
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }

    //页面关闭
    public static void onPageEnd(String pageName) {
        if (!mIsSDKInit)
            return;

        try {
            UMGameAgent.onPageEnd(pageName);
        } catch (Exception e) {
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }

    //奖励金币上报
    public static void bonus(String infoArgs) {
        if (!mIsSDKInit)
            return;

        try {
            JSONObject json = new JSONObject(infoArgs);
            // A missing "coin" key gives 0. The second bonus argument is always 1.
            int coin = json.optInt("coin");
            UMGameAgent.bonus(coin, 1);
        } catch (Exception e) {
            JSBridgeUtil.notifyExceptionToJS(e);
        }
    }
}
