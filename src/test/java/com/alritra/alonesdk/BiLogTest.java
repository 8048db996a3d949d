/*
 * Drives the BI logger from LogManager through its four entry points (report, reportJson,
 * reportJsonString, write) against the collector that AppHarness runs. It checks the tab-separated
 * and JSON bodies the collector gets, the local log file, the enable switch and the resend after a
 * refused post. setUp inits the account SDK, points BI posts at the harness server and logs in a
 * guest, so reports carry that guest's id. tearDown restores the RxJava hooks and the BI switch
 * that single tests change, then stops the harness. Every wait polls AppHarness.settle until a 10
 * s deadline.
 */
package com.alritra.alonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.alonesdk.log.BiLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppHarness;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The BI logger (LogManager.get()) sending to the stand-in collector, and writing its local log.
 */
@RunWith(RobolectricTestRunner.class)
public class BiLogTest {
    private AppHarness app;
    /**
     * The guest id from loginGuest, which the tests expect in the user field of each body.
     */
    private String userId;
    /**
     * Initialised when the test instance is built, before setUp starts the harness, so it is the
     * same object in every step of one test.
     */
    private final BiLogger bi = LogManager.get();

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
        app.initAccountSdk();
        // Sends BI posts to the harness server, so app.server.biReceived() and biRefused() can
        // read them back.
        AloneSdk.getConfigs().setBiLogServer(app.server.baseUrl());
        userId = app.loginGuest();
    }

    @After
    public void tearDown() {
        // Drops the computation-scheduler hook of reportIsSentAgainAfterAFailedPost; otherwise
        // later delayed work would wait on a test clock nobody advances.
        RxJavaHooks.reset();
        // Turns BI back on after nothingIsSentWithTheBiSwitchOff switched it off.
        AloneSdk.getConfigs().setBiLogEnable(true);
        app.stop();
    }

    @Test
    public void reportSendsOneTabLine() throws Exception {
        // Per the assertions below, the empty third argument arrives as "0" (field 16) and the tab
        // in the fourth arrives as a comma (field 17), so the line keeps 25 fields. Arguments map
        // from field 15 on: "a"→15, ""→16, "b\tc"→17, "4"→18 … "10"→24, so "11" is not in the
        // line.
        bi.report("1001", "a", "", "b\tc", "4", "5", "6", "7", "8", "9", "10", "11");
        String line = received(1).get(0);
        assertTrue(line.endsWith("\n"));
        // The limit -1 keeps trailing empty fields, so the field count stays 25 even when the last
        // values are empty.
        String[] fields = line.substring(0, line.length() - 1).split("\t", -1);
        assertEquals(25, fields.length);
        // The fixed head of the line: 29, then event id at 5, user id at 6, 9999 at 7, c at 8 and
        // #IP at 10.
        assertEquals("29", fields[0]);
        assertEquals("1001", fields[5]);
        assertEquals(userId, fields[6]);
        assertEquals("9999", fields[7]);
        assertEquals("c", fields[8]);
        assertEquals("#IP", fields[10]);
        assertEquals("a", fields[15]);
        assertEquals("0", fields[16]);
        assertEquals("b,c", fields[17]);
        assertEquals("10", fields[24]);
    }

    @Test
    public void reportJsonSendsTheEventAsJson() throws Exception {
        // As in the tab line, the empty second value arrives as "0", here under param1.
        bi.reportJson("1002", "x", "");
        JSONObject event = new JSONObject(received(1).get(0));
        assertEquals(29, event.getInt("cloud_id"));
        assertEquals(1002, event.getInt("event_id"));
        assertEquals(Long.parseLong(userId), event.getLong("user_id"));
        assertEquals("c", event.getString("client_id"));
        JSONObject params = event.getJSONObject("event_params");
        assertEquals("x", params.getString("param0"));
        assertEquals("0", params.getString("param1"));
    }

    @Test
    public void reportJsonStringSendsTheCallersJsonWithDeviceFacts() throws Exception {
        // The caller's keys come back under event_params, with osVersion and pushPermission added;
        // during the session the event also carries log_type "101".
        bi.reportJsonString("1003", "{\"typushid\":\"p1\",\"level\":\"2\"}");
        JSONObject event = new JSONObject(received(1).get(0));
        assertEquals(1003, event.getInt("event_id"));
        assertEquals("101", event.getString("log_type"));
        assertEquals(Long.parseLong(userId), event.getLong("user_id"));
        JSONObject params = event.getJSONObject("event_params");
        assertEquals("2", params.getString("level"));
        assertTrue(params.has("osVersion") && params.has("pushPermission"));

        // once the session ends, the last stored login names the user
        AloneSdk.getAloneApi().exitGame("bye");
        bi.reportJsonString("1004", "{}");
        event = new JSONObject(received(2).get(1));
        assertEquals(1004, event.getInt("event_id"));
        // After exitGame the event has no log_type, though user_id still holds the guest's id.
        assertFalse(event.has("log_type"));
        assertEquals(Long.parseLong(userId), event.getLong("user_id"));
    }

    @Test
    public void writeAppendsToTheLocalLogAndSendsNothing() throws Exception {
        // write only appends to the file, and not at once, so the loop below waits until the file
        // exists.
        bi.write("1005", "w");
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdklog/bilog.txt");
        long end = System.currentTimeMillis() + 10000;
        while (!log.exists() && System.currentTimeMillis() < end) {
            AppHarness.settle(20);
        }
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The line starts with 29 and 1, holds the event id directly followed by the user id, and
        // ends with the value and a newline. The file text is the failure message.
        assertTrue(text, text.startsWith("29\t1\t") && text.contains("\t1005\t" + userId + "\t") && text.endsWith("\tw\n"));
        assertTrue(fromThisDevice().isEmpty());
    }

    @Test
    public void nothingIsSentWithTheBiSwitchOff() throws Exception {
        // With the switch off, none of the three sending calls may reach the collector.
        AloneSdk.getConfigs().setBiLogEnable(false);
        bi.report("1006", "a");
        bi.reportJson("1006", "a");
        bi.reportJsonString("1006", "{}");
        // Half a second gives any post that was still queued time to arrive before the check.
        AppHarness.settle(500);
        assertTrue(fromThisDevice().isEmpty());
    }

    @Test
    public void reportIsSentAgainAfterAFailedPost() throws Exception {
        // the retry waits 10 s on the computation scheduler: a test clock stands in for it
        final TestScheduler clock = new TestScheduler();
        // Every computation scheduler becomes the test clock, so the 10 s retry delay only passes
        // when advanceTimeBy is called; tearDown resets this.
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return clock;
            }
        });
        // The collector refuses posts under this path and lists them in biRefused.
        AloneSdk.getConfigs().setBiLogServer(app.server.baseUrl() + "down/");
        // one at a time, as the test clock takes no two schedules at once
        bi.report("1007", "again");
        refused("\t1007\t");
        bi.reportJson("1008", "again");
        refused("\"event_id\":1008");
        // Restores the working collector, so the scheduled retries can land.
        AloneSdk.getConfigs().setBiLogServer(app.server.baseUrl());
        long end = System.currentTimeMillis() + 10000;
        // Each pass moves the test clock 10 s, one retry delay, then lets the retried posts run.
        // The loop stops once both reports arrived or after 10 s of real time.
        while (!bothReports(app.server.biReceived()) && System.currentTimeMillis() < end) {
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            AppHarness.settle(20);
        }
        // The received bodies are the failure message.
        assertTrue(app.server.biReceived().toString(), bothReports(app.server.biReceived()));
    }

    /** Waits until the collector that is down refused a body holding part, and its retry is on the clock. */
    private void refused(String part) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!app.server.biRefused().toString().contains(part) && System.currentTimeMillis() < end) {
            AppHarness.settle(20);
        }
        assertTrue(app.server.biRefused().toString(), app.server.biRefused().toString().contains(part));
        // The 200 ms pause lets the retry get onto the test clock before the caller sends the next
        // report.
        AppHarness.settle(200);
    }

    private static boolean bothReports(List<String> bodies) {
        String text = bodies.toString();
        // Matches over the list's toString. The tab line is found by its event id and its trailing
        // "again" field, the JSON by its event_id.
        return text.contains("\t1007\t") && text.contains("\tagain\n") && text.contains("\"event_id\":1008");
    }

    /** Waits (at most 10 s) until the collector got n bodies from this test's device. */
    private List<String> received(int n) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (fromThisDevice().size() < n && System.currentTimeMillis() < end) {
            AppHarness.settle(20);
        }
        List<String> bodies = fromThisDevice();
        // Requires exactly n, so an extra body fails as well as a missing one.
        assertEquals(bodies.toString(), n, bodies.size());
        return bodies;
    }

    /** The collector's bodies, less those of an earlier test's report that is still retrying. */
    private List<String> fromThisDevice() {
        List<String> bodies = new ArrayList<>();
        for (String body : app.server.biReceived()) {
            // A body counts when it holds this logger's device id anywhere in its text.
            if (body.contains(bi.getDeviceConfig().getDeviceId())) {
                bodies.add(body);
            }
        }
        return bodies;
    }
}
