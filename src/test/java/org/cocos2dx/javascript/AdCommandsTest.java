/*
 * Sends ad commands 9 to 13 through JSBridgeUtil.JSInterface as {cmd, data} JSON and reads each
 * answer with app.await by event type: adboxinit, adbanner, adinterstitial, advideo or exception.
 * In these tests 9 inits the ad box, 10 shows a banner, 11 an interstitial, 12 loads a video and
 * 13 plays the loaded one. The harness server's setPolicy sets which networks, in order, serve an
 * ad id. Ad events carry URL-encoded JSON whose state awaitStates checks in order. Banners are
 * checked as views inside the activity's content view.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.sdk.AdSdks;
import com.ads.tuyooads.thirdSDK.GdtSDK;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.standin.server.StandInServer;

import java.lang.reflect.Field;
import java.net.URLDecoder;

import org.cocos2dx.javascript.ADBox.ADBox_Const;
import org.cocos2dx.javascript.ADBox.ADBox_JSBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad commands (9 to 13) as JSBridgeUtil dispatches them, against the stand-in server.
 * Each test that needs the ad SDK inits it against its own server (the SDK keeps its state between
 * the methods of this class).
 */
@RunWith(RobolectricTestRunner.class)
public class AdCommandsTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
        // The GDT adapter keeps the app id in the preferences of the Application it first saw;
        // a device has one Application a process, Robolectric a new one each test method.
        Field prefs = GdtSDK.class.getDeclaredField("sharedPreferences");
        prefs.setAccessible(true);
        // Nulls the adapter's preferences, so it does not keep those of an earlier test's
        // Application.
        prefs.set(AdSdks.get().getSDK(AlriTraChannel.GUANGDIANTONG.getChannel()), null);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static void js(int cmd, String data) throws Exception {
        // JSONObject builds the envelope, so data is quoted and escaped as one string value.
        JSBridgeUtil.JSInterface(new JSONObject().put("cmd", cmd).put("data", data).toString());
    }

    private String initData(String serverUrl) {
        // Uses the one URL for both the ad server and the BI server, so both reach the given
        // server.
        return "{\"appId\":\"9999\",\"adid\":\"ad-user-1\",\"adServerUrl\":\"" + serverUrl
                + "\",\"clientId\":\"Android_5.1000\",\"cloudId\":\"29\",\"BIServerUrl\":\"" + serverUrl + "\",\"debug\":true}";
    }

    private void initAds() throws Exception {
        js(9, initData(app.server.baseUrl()));
        JSONObject init = app.await("adboxinit");
        assertEquals(ADBox_Const.VideoInitSuccess, init.getInt("result"));
        assertEquals("OK", init.getString("desc"));
    }

    /** One network of a waterfall, as the stand-in server's policies list it. */
    private static String slot(String provider, String slotId) {
        // The entry's name is the provider with "-slot" appended; an empty slotId gives the empty
        // placement the fallback tests use.
        return "{\"provider\":\"" + provider + "\",\"name\":\"" + provider + "-slot\",\"slotId\":\"" + slotId + "\"}";
    }

    /** The "state" an ad event carries in its URL-encoded data. */
    private static String state(JSONObject event) throws Exception {
        return new JSONObject(URLDecoder.decode(event.getString("data"), "UTF-8")).getString("state");
    }

    private void awaitStates(String type, int result, String... states) throws Exception {
        // Awaits one event per expected state, in the given order, each with the same result code.
        for (String expected : states) {
            JSONObject event = app.await(type);
            assertEquals(event.toString(), result, event.getInt("result"));
            assertEquals(event.toString(), expected, state(event));
        }
    }

    private void assertBannerOnScreen(int x, int y, int width, int height) {
        ViewGroup content = app.activity.findViewById(android.R.id.content);
        View banner = null;
        // Keeps the last banner-view child of the content view, then checks it is attached, under
        // the activity's own window, visible, and placed and sized as asked.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof UnifiedBannerView) {
                banner = content.getChildAt(i);
            }
        }
        assertNotNull("no GDT banner on the activity's screen", banner);
        assertTrue(banner.isAttachedToWindow());
        assertSame(app.activity.getWindow().getDecorView(), banner.getRootView());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A zero tolerance, because the position must equal the whole numbers given.
        assertEquals(x, banner.getX(), 0f);
        assertEquals(y, banner.getY(), 0f);
        assertEquals(width, banner.getLayoutParams().width);
        assertEquals(height, banner.getLayoutParams().height);
    }

    @Test
    public void adCommandsBeforeInitAnswerNotInit() throws Exception {
        Field initDone = ADBox_JSBridge.class.getDeclaredField("mIsAdSDKInit");
        initDone.setAccessible(true);
        // The SDK keeps its state between methods, so the init flag is cleared to get the not-init
        // answer for commands 10 to 12.
        initDone.set(null, false);

        js(10, "{\"adid\":\"banner-main\"}");
        js(11, "{\"adid\":\"interstitial-main\"}");
        js(12, "{\"adid\":\"video-main\"}");
        for (String type : new String[]{"adbanner", "adinterstitial", "advideo"}) {
            JSONObject event = app.await(type);
            assertEquals(ADBox_Const.VideoNeedInit, event.getInt("result"));
            assertEquals("Adbox is not init", event.getString("desc"));
        }
    }

    @Test
    public void initThenBannerShowsOnTheActivity() throws Exception {
        initAds();
        // banner-main: GDT alone
        js(10, "{\"adid\":\"banner-main\",\"x\":10,\"y\":20,\"width\":320,\"height\":50}");
        JSONObject banner = app.await("adbanner");
        assertEquals(0, banner.getInt("result"));
        assertEquals("OK", banner.getString("desc"));
        assertBannerOnScreen(10, 20, 320, 50);
    }

    @Test
    public void interstitialIsShownOnceLoadedThenCloses() throws Exception {
        initAds();
        // one network a policy, so that the network named serves it; one command each: the ad
        // shows as soon as it has loaded
        app.server.setPolicy("admob-interstitial", "[" + slot("AdMob", "admob-interstitial-0001") + "]");
        app.server.setPolicy("mintegral-interstitial", "[" + slot("Mintegral", "mintegral-interstitial-0001") + "]");
        js(11, "{\"adid\":\"admob-interstitial\"}");
        awaitStates("adinterstitial", 0, "loaded", "shown", "closed");
        js(11, "{\"adid\":\"mintegral-interstitial\"}");
        awaitStates("adinterstitial", 0, "loaded", "shown", "closed");
    }

    @Test
    public void videoLoadsOnceThenPlaysOnce() throws Exception {
        initAds();
        app.server.setPolicy("sigmob-video", "[" + slot("Sigmob", "sigmob-video-0001") + "]");
        // Two loads back to back: the second answers VideoIsLoading before the first reports
        // loaded.
        js(12, "{\"adid\":\"sigmob-video\"}");
        js(12, "{\"adid\":\"sigmob-video\"}");
        JSONObject busy = app.await("advideo");
        assertEquals(ADBox_Const.VideoIsLoading, busy.getInt("result"));
        awaitStates("advideo", ADBox_Const.VideoLoadSuccess, "loaded");

        js(13, "");
        awaitStates("advideo", 0, "started", "completed", "closed");

        // Playing consumed the loaded video, so a second play answers VideoNeedLoad.
        js(13, "");
        JSONObject again = app.await("advideo");
        assertEquals(ADBox_Const.VideoNeedLoad, again.getInt("result"));
        assertEquals("Adbox is not load video", again.getString("desc"));
    }

    @Test
    public void emptyPlacementMovesTheWaterfallOn() throws Exception {
        initAds();
        // The first network's empty placement is skipped and the second serves the banner at the
        // given place.
        app.server.setPolicy("banner-fallback", "[" + slot("AdMob", "") + "," + slot("GDT", "gdt-banner-0001") + "]");
        js(10, "{\"adid\":\"banner-fallback\",\"x\":0,\"y\":0,\"width\":300,\"height\":60}");
        assertEquals(0, app.await("adbanner").getInt("result"));
        assertBannerOnScreen(0, 0, 300, 60);

        app.server.setPolicy("interstitial-fallback", "[" + slot("Mintegral", "") + "," + slot("Sigmob", "sigmob-interstitial-0001") + "]");
        js(11, "{\"adid\":\"interstitial-fallback\"}");
        awaitStates("adinterstitial", 0, "loaded", "shown", "closed");

        // video-fallback: Mintegral with an empty placement, then GDT
        js(12, "{\"adid\":\"video-fallback\"}");
        awaitStates("advideo", ADBox_Const.VideoLoadSuccess, "loaded");
        js(13, "");
        awaitStates("advideo", 0, "started", "completed", "closed");
    }

    @Test
    public void failedLoadsAnswerFailedAndFreeTheVideoSlot() throws Exception {
        initAds();
        // the policy's only network has an empty placement id
        app.server.setPolicy("gdt-empty", "[" + slot("GDT", "") + "]");
        // The only network has no placement, so the banner answers -2 with desc "Failed" and the
        // interstitial answers -2 too.
        js(10, "{\"adid\":\"gdt-empty\"}");
        JSONObject banner = app.await("adbanner");
        assertEquals(-2, banner.getInt("result"));
        assertEquals("Failed", banner.getString("desc"));
        js(11, "{\"adid\":\"gdt-empty\"}");
        assertEquals(-2, app.await("adinterstitial").getInt("result"));
        js(12, "{\"adid\":\"gdt-empty\"}");
        assertEquals(ADBox_Const.VideoLoadFailure, app.await("advideo").getInt("result"));
        // The failed load leaves no video to play, so 13 answers VideoNeedLoad.
        js(13, "");
        assertEquals(ADBox_Const.VideoNeedLoad, app.await("advideo").getInt("result"));
        // Data that is not JSON raises an exception event with result 1, not an advideo answer.
        js(12, "{adid");
        assertEquals(1, app.await("exception").getInt("result"));

        // After the failures a good load still succeeds, so a failed load does not keep the video
        // slot busy.
        js(12, "{\"adid\":\"video-main\"}");
        awaitStates("advideo", ADBox_Const.VideoLoadSuccess, "loaded");
        js(13, "");
        awaitStates("advideo", 0, "started", "completed", "closed");
    }

    @Test
    public void badInitsAnswerThenAGoodInitStillSucceeds() throws Exception {
        // An init whose data is not JSON also answers on the exception channel.
        js(9, "{appId:");
        assertEquals(1, app.await("exception").getInt("result"));

        // A server that was started and then stopped gives a base URL where nothing answers, so
        // init reports VideoInitFailure with desc "Failed".
        StandInServer gone = new StandInServer("stubs/standin-config.json");
        gone.stop();
        js(9, initData(gone.baseUrl()));
        JSONObject failed = app.await("adboxinit");
        assertEquals(ADBox_Const.VideoInitFailure, failed.getInt("result"));
        assertEquals("Failed", failed.getString("desc"));
        js(10, "{\"adid\":\"banner-main\"}");
        // After the failed init, a banner command answers -1.
        assertEquals(-1, app.await("adbanner").getInt("result"));

        // A good init afterwards still succeeds, so the failed attempts leave nothing behind that
        // blocks it.
        initAds();
    }
}
