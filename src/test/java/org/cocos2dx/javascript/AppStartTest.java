/*
 * Each test starts the app through AppHarness and stops its server afterwards. The tests check
 * what the manifest start produced, then how JSBridgeUtil.JSInterface answers three cases: a
 * cleared activity field, JSON it cannot parse, and the rate-app command. A last test covers the
 * clipboard helpers. Each answer is read with await, which returns the next unclaimed callback of
 * a type from the logged scripts.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ads.tuyooads.sdk.AdSdks;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        // A new harness for each test means await starts with no callback indexes taken.
        app = AppHarness.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void startsFromTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertEquals("com.alritra.gamesdk", app.activity.getPackageName());
        // the Application's hooks registered the four network adapters
        assertEquals(4, AdSdks.get().getAll().size());
        assertTrue(app.activity.getWindow().getDecorView().isAttachedToWindow());
    }

    @Test
    public void jsInterfaceBeforeInitAnswersAppinitMinusOne() throws Exception {
        // appActivity is static, so null is passed as the target; clearing it makes command 5 run
        // as though no activity had registered, which is expected to answer appinit with -1.
        Field field = JSBridgeUtil.class.getDeclaredField("appActivity");
        field.setAccessible(true);
        field.set(null, null);
        JSBridgeUtil.JSInterface("{\"cmd\":5,\"data\":\"{}\"}");
        assertEquals(-1, app.await("appinit").getInt("result"));
    }

    @Test
    public void malformedJsonAnswersException() throws Exception {
        // The object is cut off and cannot be parsed; JSInterface is expected to answer with an
        // exception callback whose result is 1 rather than throw.
        JSBridgeUtil.JSInterface("{cmd:");
        assertEquals(1, app.await("exception").getInt("result"));
    }

    @Test
    public void rateAppOpensTheStorePage() throws Exception {
        JSBridgeUtil.JSInterface("{\"cmd\":20,\"data\":\"\"}");
        assertEquals(0, app.await("ratingapp").getInt("result"));
        // getNextStartedActivity returns the intent started by the rate command, so it is read
        // only after the ratingapp callback has arrived.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.alritra.gamesdk", intent.getDataString());
    }

    @Test
    public void clipboardSetThenGet() {
        assertTrue(JSBridgeUtil.setPrimaryClip("invite-42"));
        assertEquals("invite-42", JSBridgeUtil.getPrimaryClip());
    }
}
