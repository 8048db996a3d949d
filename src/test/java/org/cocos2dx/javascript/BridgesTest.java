/*
 * Each test starts the app through AppHarness and, where it matters, resets a bridge's one-time
 * init flag. It then compares the log lines under an SDK's tag, counted from the size taken before
 * the test acted, so lines logged at start or by init elsewhere do not count. Callbacks to JS are
 * read with AppHarness.await. Platform services are reached through Robolectric shadows, or, for
 * the notification service, through a reflective swap that is undone in a finally block.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.INotificationManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.AppsFlyer.AppsFlyer_JSBridge;
import org.cocos2dx.javascript.MTA.MTA_JSBridge;
import org.cocos2dx.javascript.Notify.JHDTWMeizuReceiver;
import org.cocos2dx.javascript.UMeng.UMeng_JSBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The analytics and push bridges and the help-desk commands, called as the game's JS calls them
 * on the started app. The SDK stand-ins log one line a call under one tag per SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Builds the envelope JS sends: data is itself a JSON string nested in the outer object, so
     * toString escapes it once.
     */
    private static void js(int cmd, String data) throws Exception {
        JSBridgeUtil.JSInterface(new JSONObject().put("cmd", cmd).put("data", data).toString());
    }

    /** What the SDK stand-in of this tag was given, from the index-th call on. */
    private static List<String> calls(String tag, int from) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            calls.add(item.msg);
        }
        // subList throws when from is larger than the number of lines, so from must be a count
        // taken earlier from the same tag.
        return calls.subList(from, calls.size());
    }

    /** The bridges init their SDK once a process; this puts a bridge back to before its init. */
    private static void beforeInit(Class<?> bridge) throws Exception {
        // mIsSDKInit is static, so null is the target; without this reset a bridge already inited
        // in this process would skip init and the expected lists would lack their init lines.
        Field done = bridge.getDeclaredField("mIsSDKInit");
        done.setAccessible(true);
        done.set(null, false);
    }

    @Test
    public void appsFlyerInitsOnceAndTracksEventsFromJs() throws Exception {
        beforeInit(AppsFlyer_JSBridge.class);
        // Counting first lets calls() drop whatever the app's start already logged under this tag.
        int from = ShadowLog.getLogsForTag("AppsFlyer").size();
        AppsFlyer_JSBridge.AppsFlyerInit();
        // The second init must log nothing: the expected list holds a single sendDeepLinkData
        // line.
        AppsFlyer_JSBridge.AppsFlyerInit();

        // Command 8 carries the event name and its params; the params object reaches the SDK in
        // map form, shown as {level=2}.
        js(8, "{\"event\":\"level_up\",\"params\":{\"level\":2}}");
        JSONObject tracked = app.await("trackevent");
        assertEquals(0, tracked.getInt("result"));
        assertEquals("OK", tracked.getString("desc"));
        assertEquals(Arrays.asList("sendDeepLinkData " + AppActivity.class.getName(), "trackEvent level_up {level=2}"),
                calls("AppsFlyer", from));
    }

    @Test
    public void mtaReportsReachTheSdkOnlyAfterMtaInit() throws Exception {
        beforeInit(MTA_JSBridge.class);
        int from = ShadowLog.getLogsForTag("MTASDK").size();
        String kv = "{\"event_id\":\"battle\",\"kvs\":{\"mode\":\"pvp\"}}";
        MTA_JSBridge.reportAccount("{\"openid\":\"open-1\"}");
        MTA_JSBridge.trackError("boom");
        MTA_JSBridge.trackCustomKeyValueEvent(kv);
        MTA_JSBridge.trackCustomKeyValueEventBegin(kv);
        MTA_JSBridge.trackCustomKeyValueEventEnd(kv);
        MTA_JSBridge.trackPageViewBegin("lobby");
        MTA_JSBridge.trackPageViewEnd("lobby");
        MTA_JSBridge.setUserProperty("{\"vip\":\"3\"}");
        // Before MTAInit each of the eight reports is dropped, so the tag's log stays empty.
        assertEquals(new ArrayList<String>(), calls("MTASDK", from));

        MTA_JSBridge.MTAInit("{\"debug\":true}");
        // The second MTAInit is ignored, so debug stays true and the log holds one setDebugEnable
        // line plus eight reports, nine in all.
        MTA_JSBridge.MTAInit("{\"debug\":false}");
        MTA_JSBridge.reportAccount("{\"openid\":\"open-1\"}");
        MTA_JSBridge.trackError("boom");
        MTA_JSBridge.trackCustomKeyValueEvent(kv);
        MTA_JSBridge.trackCustomKeyValueEventBegin(kv);
        MTA_JSBridge.trackCustomKeyValueEventEnd(kv);
        MTA_JSBridge.trackPageViewBegin("lobby");
        MTA_JSBridge.trackPageViewEnd("lobby");
        MTA_JSBridge.setUserProperty("{\"vip\":\"3\"}");
        List<String> calls = calls("MTASDK", from);
        assertEquals(9, calls.size());
        assertEquals("setDebugEnable true", calls.get(0));
        // the account expires 1440 s (24 minutes) after its last time, both in seconds
        String[] account = calls.get(1).split(" ");
        assertEquals(Arrays.asList("reportMultiAccount", "GUEST_MODE", "open-1"), Arrays.asList(account).subList(0, 3));
        // last is in seconds, and the delta of 5 allows for the time between the report and this
        // check; for example last=1000 must come with expire=2440.
        long last = Long.parseLong(account[3].substring("last=".length()));
        assertEquals(System.currentTimeMillis() / 1000, last, 5);
        assertEquals("expire=" + (last + 1440), account[4]);
        // Key-value events show their kvs in map form, while the user property passes the raw JSON
        // string through unchanged.
        assertEquals(Arrays.asList("reportError boom", "trackCustomKVEvent battle {mode=pvp}",
                "trackCustomBeginKVEvent battle {mode=pvp}", "trackCustomEndKVEvent battle {mode=pvp}",
                "trackBeginPage lobby", "trackEndPage lobby", "reportCustomProperty {\"vip\":\"3\"}"),
                calls.subList(2, 9));
    }

    @Test
    public void umengReportsReachTheSdkOnlyAfterUmengInit() throws Exception {
        beforeInit(UMeng_JSBridge.class);
        int from = ShadowLog.getLogsForTag("UMengSDK").size();
        UMeng_JSBridge.profileSignInWithPUID("10001");
        UMeng_JSBridge.setUserLevelId(7);
        UMeng_JSBridge.startLevel("level-1");
        UMeng_JSBridge.finishLevel("level-1");
        UMeng_JSBridge.failLevel("level-2");
        UMeng_JSBridge.trackError("boom");
        UMeng_JSBridge.trackCustomKeyValueEvent("{\"event_id\":\"shop\",\"kvs\":{\"item\":\"sword\"}}");
        UMeng_JSBridge.onPageStart("shop");
        UMeng_JSBridge.onPageEnd("shop");
        UMeng_JSBridge.bonus("{\"coin\":10}");
        // As with MTA_JSBridge, the ten reports made before init leave the log empty.
        assertEquals(new ArrayList<String>(), calls("UMengSDK", from));

        UMeng_JSBridge.UMengInit("{\"appkey\":\"umeng-key\",\"channel\":\"example\",\"deviceType\":1,\"pushSecret\":\"secret\"}");
        // A second init with another appkey must not init again: the expected list has one
        // UMConfigure.init line, with umeng-key.
        UMeng_JSBridge.UMengInit("{\"appkey\":\"other-key\"}");
        UMeng_JSBridge.profileSignInWithPUID("10001");
        UMeng_JSBridge.setUserLevelId(7);
        UMeng_JSBridge.startLevel("level-1");
        UMeng_JSBridge.finishLevel("level-1");
        UMeng_JSBridge.failLevel("level-2");
        UMeng_JSBridge.trackError("boom");
        UMeng_JSBridge.trackCustomKeyValueEvent("{\"event_id\":\"shop\",\"kvs\":{\"item\":\"sword\"}}");
        // An event with no kvs, or with empty kvs, is logged as a plain onEvent instead of
        // onEventObject, which the two "onEvent open" lines check.
        UMeng_JSBridge.trackCustomKeyValueEvent("{\"event_id\":\"open\"}");
        UMeng_JSBridge.trackCustomKeyValueEvent("{\"event_id\":\"open\",\"kvs\":{}}");
        UMeng_JSBridge.onPageStart("shop");
        UMeng_JSBridge.onPageEnd("shop");
        UMeng_JSBridge.bonus("{\"coin\":10}");
        assertEquals(Arrays.asList(
                "UMConfigure.init appKey=umeng-key channel=example deviceType=1 pushSecret=secret",
                "UMGameAgent.init com.alritra.gamesdk",
                "setResourcePackageName com.tyg.cartoonroyale (app com.alritra.gamesdk)",
                "onProfileSignIn 10001", "setPlayerLevel 7", "startLevel level-1", "finishLevel level-1",
                "failLevel level-2", "reportError boom", "onEventObject shop {item=sword}", "onEvent open",
                "onEvent open", "onPageStart shop", "onPageEnd shop", "bonus 10 1"),
                calls("UMengSDK", from));

        // getTestDeviceInfo is expected to return the ANDROID_ID first and the Wi-Fi MAC address
        // second; setting the ID first makes the first element known.
        Settings.Secure.putString(app.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
        WifiManager wifi = (WifiManager) app.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assertArrayEquals(new String[]{"dev-42", wifi.getConnectionInfo().getMacAddress()},
                UMeng_JSBridge.getTestDeviceInfo(app.activity));
        // A null context yields an array of two nulls instead of an exception.
        assertArrayEquals(new String[2], UMeng_JSBridge.getTestDeviceInfo(null));
    }

    @Test
    public void malformedJsonAnswersException() throws Exception {
        // Both bridges are inited first, so their reports get past the init check the tests above
        // show.
        MTA_JSBridge.MTAInit("{}");
        UMeng_JSBridge.UMengInit("{}");
        // the messages quote the input, quotes included
        String[] inputs = {"{\"event\":", "{'openid", "{\"coin\":}"};
        js(8, inputs[0]);
        MTA_JSBridge.reportAccount(inputs[1]);
        UMeng_JSBridge.bonus(inputs[2]);
        List<String> descs = new ArrayList<>();
        // Three exception callbacks are collected in whatever order they came, since each await
        // takes the next unclaimed one.
        for (int i = 0; i < inputs.length; i++) {
            JSONObject exception = app.await("exception");
            assertEquals(1, exception.getInt("result"));
            descs.add(exception.getString("desc"));
        }
        for (String input : inputs) {
            // Each desc must contain " of " followed by the exact input; descs.toString() also
            // serves as the failure message, so a mismatch shows every desc.
            assertTrue(descs.toString(), descs.toString().contains(" of " + input));
        }
    }

    @Test
    public void notificationChecksAnswerForTheRunningApp() throws Exception {
        String pkg = app.activity.getPackageName();
        int uid = app.activity.getApplicationInfo().uid;
        // With no app-op mode set, posting counts as allowed; setting MODE_IGNORED for this uid
        // and package must turn the answer to false.
        assertTrue(NotificationsUtils.isNotificationEnabled(app.activity));
        AppOpsManager appOps = (AppOpsManager) app.activity.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OP_POST_NOTIFICATION, uid, pkg, AppOpsManager.MODE_IGNORED);
        assertFalse(NotificationsUtils.isNotificationEnabled(app.activity));

        // The platform's notification service, answering for one package; it fails when told to.
        final List<Object> asked = new ArrayList<>();
        // The one-element array lets the anonymous handler read a value the test changes later;
        // null makes the handler throw.
        final Boolean[] answer = {Boolean.FALSE};
        INotificationManager service = (INotificationManager) Proxy.newProxyInstance(
                INotificationManager.class.getClassLoader(), new Class<?>[]{INotificationManager.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Every argument of every call is recorded, so the check below shows which
                        // package and uid were asked about.
                        asked.addAll(Arrays.asList(args));
                        if (answer[0] == null) {
                            throw new RemoteException("service gone");
                        }
                        return answer[0];
                    }
                });
        // NotificationManager holds the service in its static sService; swapping it routes
        // isEnableV26 to the proxy, and the finally block puts the original back for later tests.
        Field sService = NotificationManager.class.getDeclaredField("sService");
        sService.setAccessible(true);
        Object platform = sService.get(null);
        sService.set(null, service);
        try {
            assertFalse(NotificationsUtils.isEnableV26(app.activity));
            // A single call was made, asking about this app's package and uid.
            assertEquals(Arrays.<Object>asList(pkg, uid), asked);
            answer[0] = Boolean.TRUE;
            assertTrue(NotificationsUtils.isEnableV26(app.activity));
            answer[0] = null;
            // A RemoteException from the service still yields true, so a failing service counts as
            // enabled.
            assertTrue(NotificationsUtils.isEnableV26(app.activity));
        } finally {
            sService.set(null, platform);
        }
    }

    @Test
    public void meizuReceiverIsResolvedFromTheManifest() {
        // Category and package both name this app, so the query matches only receivers the
        // manifest declares for it.
        Intent push = new Intent("com.meizu.flyme.push.intent.MESSAGE")
                .addCategory(app.activity.getPackageName())
                .setPackage(app.activity.getPackageName())
                .putExtra("content", "hello");
        List<ResolveInfo> receivers = app.activity.getPackageManager().queryBroadcastReceivers(push, 0);
        assertEquals(1, receivers.size());
        assertEquals(JHDTWMeizuReceiver.class.getName(), receivers.get(0).activityInfo.name);

        app.activity.sendBroadcast(push);
        // sendBroadcast queues delivery on the main looper; idling it runs onReceive before the
        // log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onReceive com.meizu.flyme.push.intent.MESSAGE Bundle[{content=hello}]"),
                calls("MeizuPush", 0));
    }

    @Test
    public void helpDeskUserAndScreenFromJs() throws Exception {
        // Command 6 sets the user from a JSON string; command 7 with empty data then shows the
        // screen, whose text must end with that JSON.
        js(6, "{\"userName\":\"player-1\"}");
        assertEquals(0, app.await("elvauser").getInt("result"));
        js(7, "");
        assertEquals(0, app.await("elvashow").getInt("result"));

        // The screen is found by its text prefix anywhere under the content view; isShown also
        // requires that the view and each ancestor be visible.
        TextView screen = findText(app.activity.findViewById(android.R.id.content), "Help desk");
        assertNotNull("no help-desk screen on the activity", screen);
        assertEquals("Help desk\n{\"userName\":\"player-1\"}", screen.getText().toString());
        assertTrue(screen.isAttachedToWindow());
        assertTrue(screen.isShown());
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * TextView, in child order, whose text starts with prefix, or null if none does.
     */
    private static TextView findText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
