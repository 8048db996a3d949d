package com.alritra.alonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alritra.alonesdk.internal.event.ShareData;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppHarness;
import org.cocos2dx.javascript.JSBridgeUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * shareUrl, sharePic and shareApplets through the share SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
        JSBridgeUtil.JSInterface("{\"cmd\":5,\"data\":\"{\\\"appId\\\":\\\"9999\\\",\\\"clientId\\\":\\\"c\\\","
                + "\\\"serverUrl\\\":\\\"" + app.server.baseUrl() + "\\\"}\"}");
        app.await("appinit");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void sharesAnswer31WithTheirTarget() throws Exception {
        ShareData url = data("session");
        url.title = "Play with me";
        url.url = "https://game.example/invite?code=42";
        Answer answer = new Answer();
        AloneSdk.getAloneApi().shareUrl(url, answer);
        answer.assertIs(0, 31, "session");

        ShareData pic = data("timeline");
        pic.imagePath = "/sdcard/shot.png";
        answer = new Answer();
        AloneSdk.getAloneApi().sharePic(pic, answer);
        answer.assertIs(0, 31, "timeline");

        ShareData applet = data("session");
        applet.appletId = "gh_123";
        applet.appletPath = "pages/index";
        answer = new Answer();
        AloneSdk.getAloneApi().shareApplets(applet, answer);
        answer.assertIs(0, 31, "session");
    }

    @Test
    public void sharesWithoutWhatTheyShareAnswer32() throws Exception {
        Answer answer = new Answer();
        AloneSdk.getAloneApi().shareUrl(data("session"), answer);
        answer.assertIs(1, 32, "session");

        answer = new Answer();
        AloneSdk.getAloneApi().sharePic(data("timeline"), answer);
        answer.assertIs(1, 32, "timeline");

        ShareData applet = data("session");
        applet.appletId = "gh_123";
        answer = new Answer();
        AloneSdk.getAloneApi().shareApplets(applet, answer);
        answer.assertIs(1, 32, "session");

        answer = new Answer();
        AloneSdk.getAloneApi().shareUrl(null, answer);
        answer.assertIs(1, 32, null);
    }

    private static ShareData data(String type) {
        ShareData data = new ShareData();
        data.type = type;
        return data;
    }

    /** Keeps the one answer a call gives. */
    private static final class Answer implements Callback<String> {
        private final CountDownLatch done = new CountDownLatch(1);
        volatile int status;
        volatile Response<String> response;

        @Override
        public void call(int status, Response<String> response) {
            this.status = status;
            this.response = response;
            done.countDown();
        }

        void assertIs(int status, int code, String type) throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            assertEquals(status, this.status);
            assertEquals(code, response.code);
            if (type == null) {
                assertNull(response.data);
            } else {
                assertEquals(type, response.data);
            }
        }
    }
}
