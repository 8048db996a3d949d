/*
 * Checks shareUrl, sharePic and shareApplets from AloneSdk's API against the share SDK the harness
 * provides. A share that holds its content answers status 0 and code 31. One that lacks it, or a
 * null ShareData, answers status 1 and code 32. The callback's data is the ShareData's type, or
 * null when none was given. setUp inits the account SDK without logging in a guest.
 */
package com.alritra.alonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alritra.alonesdk.internal.event.ShareData;

import org.cocos2dx.javascript.AppHarness;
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
        app.initAccountSdk();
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
        Rec<String> rec = new Rec<>();
        AloneSdk.getAloneApi().shareUrl(url, rec);
        assertEquals("session", rec.expect(0, 31));

        ShareData pic = data("timeline");
        pic.imagePath = "/sdcard/shot.png";
        rec = new Rec<>();
        AloneSdk.getAloneApi().sharePic(pic, rec);
        assertEquals("timeline", rec.expect(0, 31));

        ShareData applet = data("session");
        applet.appletId = "gh_123";
        applet.appletPath = "pages/index";
        rec = new Rec<>();
        AloneSdk.getAloneApi().shareApplets(applet, rec);
        assertEquals("session", rec.expect(0, 31));
    }

    @Test
    public void sharesWithoutWhatTheyShareAnswer32() throws Exception {
        Rec<String> rec = new Rec<>();
        AloneSdk.getAloneApi().shareUrl(data("session"), rec);
        assertEquals("session", rec.expect(1, 32));

        rec = new Rec<>();
        AloneSdk.getAloneApi().sharePic(data("timeline"), rec);
        assertEquals("timeline", rec.expect(1, 32));

        ShareData applet = data("session");
        applet.appletId = "gh_123";
        rec = new Rec<>();
        AloneSdk.getAloneApi().shareApplets(applet, rec);
        // An applet share with an id but no path still answers 32.
        assertEquals("session", rec.expect(1, 32));

        rec = new Rec<>();
        AloneSdk.getAloneApi().shareUrl(null, rec);
        // With no ShareData there is no type to return, so the data is null.
        assertNull(rec.expect(1, 32));
    }

    /**
     * Sets only the target type, which each share hands back as its data.
     */
    private static ShareData data(String type) {
        ShareData data = new ShareData();
        data.type = type;
        return data;
    }
}
