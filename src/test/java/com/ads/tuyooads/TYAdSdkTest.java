/*
 * Drives the ad SDK end to end under Robolectric. Each test starts an AppHarness, inits the SDK
 * against the harness's server in setUp, then loads banners, interstitials, rewarded videos and
 * splashes. The listeners append short event strings such as
 * "loaded:admob-interstitial-0001:admob" or "failed:100004" to a list. await polls that list while
 * letting the main looper run, so every check compares those strings. Waterfall policies are
 * installed per test through server.setPolicy and keyed by the unit id that unit() builds.
 * StatusManager's per-policy load flag is read to prove that a chain which has ended no longer
 * blocks its policy.
 */
package com.ads.tuyooads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.banner.BannerView;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.channel.interstitial.InterstitialAd;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.ads.tuyooads.channel.splash.SplashView;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.listener.SplashListener;
import com.ads.tuyooads.third.Admob;
import com.ads.tuyooads.third.Gdt;
import com.ads.tuyooads.third.SigMob;
import com.ads.tuyooads.thirdSDK.ThirdSDKManger;
import com.standin.server.StandInServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppHarness;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad SDK's jobs and waterfall rules, from the app's start against the stand-in server. Every
 * method inits the SDK afresh in setUp and uses policy ids of its own, except "banner-main", which
 * bannerLoads and setUserIdReachesTheNextBiReport each load once to completion; so the SDK's
 * singletons carry nothing that matters from one method to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class TYAdSdkTest {
    private AppHarness app;
    /**
     * Events from setUp's init are kept because the splash channel's result may come after the
     * "init:" event that setUp waits for, and initReachesItsListener checks both.
     */
    private List<String> initEvents;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
        initEvents = init(app.server.baseUrl());
        // Only the first "init:" event is awaited, so a test can start while the splash channel's
        // result is still outstanding.
        await(initEvents, "init:");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void initReachesItsListener() throws Exception {
        await(initEvents, "splash:");
        // Sorted because the init and splash callbacks may land in either order; sorted() copies
        // the list under its lock before sorting.
        assertEquals("[init:success, splash:success]", sorted(initEvents));

        // the ad server is down
        int port;
        // Binding port 0 makes the OS pick a free port, and closing the socket at once leaves that
        // port with nothing listening, so init's requests are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        List<String> down = init("http://127.0.0.1:" + port + "/");
        assertEquals("init:failed", await(down, "init:"));

        // no network of the reply can start: one this build has no adapter for, one misspelt
        File config = File.createTempFile("standin-", ".json");
        // The temp file only feeds the second server below; deleteOnExit removes it when the JVM
        // ends.
        config.deleteOnExit();
        // Two networks and one splash entry. The test expects neither network to start, so init
        // fails, and the splash entry fails with them.
        Files.write(config.toPath(), ("{\"networks\":["
                + "{\"provider\":\"Vungle\",\"appId\":\"v-1\",\"appKey\":\"v-k\"},"
                + "{\"provider\":\"admob\",\"appId\":\"a-1\",\"appKey\":\"a-k\"}],"
                + "\"splash\":{\"provider\":\"GDT\",\"name\":\"gdt-splash\",\"slotId\":\"gdt-splash-0001\"}}")
                .getBytes(StandardCharsets.UTF_8));
        // A second server reads its reply from that file. The finally block stops it even when an
        // assertion throws.
        StandInServer noNetworks = new StandInServer(config.getPath());
        try {
            List<String> failed = init(noNetworks.baseUrl());
            assertEquals("init:failed", await(failed, "init:"));
            assertEquals("splash:failed", await(failed, "splash:"));
        } finally {
            noNetworks.stop();
        }
    }

    @Test
    public void bannerLoads() throws Exception {
        // One-element array, so the anonymous listener can hand the loaded view back to this
        // method.
        final View[] loaded = new View[1];
        List<String> events = loadBanner("banner-main", loaded);
        // The empty prefix matches the first event of any kind, so a failure returns "failed:..."
        // and fails this equality instead of timing out.
        assertEquals("loaded", await(events, ""));
        assertNotNull(loaded[0]);
    }

    @Test
    public void interstitialLoadsThenShows() throws Exception {
        List<String> events = new ArrayList<>();
        InterstitialAd ad = new InterstitialAd(app.activity);
        ad.setADListener(interstitialListener(events));
        // The unit id carries the policy id; setPolicy in other tests installs a waterfall under
        // the same id.
        ad.loadAd(unit("interstitial-main"));
        // The plain onInterstitialLoaded and the one with placement and source are both expected.
        // The full list below shows the plain one arrives first.
        assertEquals("loaded", await(events, "loaded"));
        // (placementId, adSource)
        assertEquals("loaded:admob-interstitial-0001:admob", await(events, "loaded:"));

        // showAd is called only after the load callbacks; "shown" and "closed" are then expected
        // in that order after them.
        ad.showAd();
        await(events, "closed");
        assertEquals("[loaded, loaded:admob-interstitial-0001:admob, shown, closed]", events.toString());
    }

    @Test
    public void rewardedLoadsShowsAndReportsTheReward() throws Exception {
        List<String> events = new ArrayList<>();
        RewardedVideo video = new RewardedVideo(app.activity);
        video.setADListener(rewardedListener(events));
        // The waterfall for "video-main" is expected to end on SigMob's slot, with "SigMob" as the
        // ad source.
        video.loadAd(unit("video-main"));
        assertEquals("loaded", await(events, "loaded"));
        // (placementId, adSource)
        assertEquals("loaded:sigmob-video-0001:SigMob", await(events, "loaded:"));

        // The extra reward info must be set before showAd. The test expects the completed callback
        // to carry it as the JSON text {"coins":"50"}.
        Map<String, String> extra = new HashMap<>();
        extra.put("coins", "50");
        video.setExtraRewardInfo(extra);
        video.showAd();
        await(events, "closed");
        assertEquals("[loaded, loaded:sigmob-video-0001:SigMob, started, completed:{\"coins\":\"50\"}, closed]",
                events.toString());

        // The reward report reaches the server after the events above, so it is polled for up to
        // 10 s while the main looper settles in 20 ms steps.
        long end = System.currentTimeMillis() + 10000;
        while (app.server.rewardsReceived().isEmpty() && System.currentTimeMillis() < end) {
            AppHarness.settle(20);
        }
        assertEquals(1, app.server.rewardsReceived().size());
        JSONObject reward = new JSONObject(app.server.rewardsReceived().get(0));
        assertEquals("{\"coins\":\"50\"}", reward.getString("rewardInfo"));
        // "adid-1" is the adid init passed in through SdkConfig.Builder.withAdid.
        assertEquals("adid-1", reward.getString("adid"));
    }

    @Test
    public void splashShows() throws Exception {
        List<String> events = new ArrayList<>();
        SplashView splash = new SplashView(app.activity);
        splash.setADListener(new SplashListener() {
            @Override
            public void onError(String errorMsg, int errorId) {
                add(events, "failed:" + errorId);
            }

            @Override
            public void onAdShow() {
                add(events, "shown");
            }

            @Override
            public void onAdDismiss() {
                add(events, "dismissed");
            }
        });
        // Waits until "dismissed", then expects "shown" to be its only predecessor.
        splash.loadAd(unit("splash-main"));
        await(events, "dismissed");
        assertEquals("[shown, dismissed]", events.toString());

        // a second policy loads before the first one's splash calls back: each frees its own policy
        splash.loadAd(unit("splash-a"));
        // Both loads share one SplashView and one listener, so all later events land in the same
        // list.
        splash.loadAd(unit("splash-b"));
        long end = System.currentTimeMillis() + 10000;
        // Six events are the first splash's two plus two from each of the two later loads.
        while (events.size() < 6 && System.currentTimeMillis() < end) {
            AppHarness.settle(20);
        }
        assertEquals(6, events.size());
        // FALSE means StatusManager no longer marks the policy as loading; timeoutAndPolicyLock
        // polls for TRUE while a load is in flight.
        assertEquals(Boolean.FALSE, StatusManager.getInstance().getPolicyIdLoadStatus("splash-a"));
        assertEquals(Boolean.FALSE, StatusManager.getInstance().getPolicyIdLoadStatus("splash-b"));
    }

    @Test
    public void setUserIdReachesTheNextBiReport() throws Exception {
        // Set before the load, so any BI report of that load must carry the new id.
        TYAdSdk.getInstance().setUserId("player-7");
        assertEquals("loaded", await(loadBanner("banner-main", new View[1]), ""));

        List<JSONObject> reports = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (reports.isEmpty() && System.currentTimeMillis() < end) {
            AppHarness.settle(20);
            // biReceived returns every body so far, so each pass rescans them all. The loop stops
            // after the first pass that finds a match.
            for (String body : app.server.biReceived()) {
                if (!body.startsWith("{")) {
                    continue; // an earlier test's text report, still retrying; the ad SDK's are JSON
                }
                JSONObject report = new JSONObject(body);
                // Only reports whose event_params name this policy count.
                if ("banner-main".equals(report.getJSONObject("event_params").optString("policyId"))) {
                    reports.add(report);
                }
            }
        }
        assertTrue("no banner BI report reached the collector", reports.size() > 0);
        for (JSONObject report : reports) {
            // The id must appear twice: as the report's top-level user_id and inside event_params
            // as userId.
            assertEquals("player-7", report.getString("user_id"));
            assertEquals("player-7", report.getJSONObject("event_params").getString("userId"));
        }
    }

    @Test
    public void waterfallSkipsAndMovesOnAndTheLastFailureReachesTheCaller() throws Exception {
        // an empty provider is skipped, an unknown one moves on, a network failure moves on
        app.server.setPolicy("inters-waterfall", "["
                + "{\"provider\":\"\",\"name\":\"none\",\"slotId\":\"x\"},"
                + "{\"provider\":\"Nope\",\"name\":\"unknown\",\"slotId\":\"x\"},"
                + "{\"provider\":\"AdMob\",\"name\":\"admob-empty\",\"slotId\":\"\"},"
                + "{\"provider\":\"Mintegral\",\"name\":\"mintegral\",\"slotId\":\"mintegral-inters-7\"}]");
        // Traced through the four entries: the empty provider is skipped, "Nope" is unknown and
        // moves on, AdMob with an empty slotId fails and moves on, and Mintegral loads. That gives
        // "loaded:mintegral-inters-7:Mintegral".
        List<String> events = loadInterstitial("inters-waterfall");
        await(events, "loaded:");
        // Exactly two events, so none of the skipped or failed entries reached the listener.
        assertEquals("[loaded, loaded:mintegral-inters-7:Mintegral]", events.toString());

        // every network fails: only the last failure (SigMob's load error) reaches the caller
        app.server.setPolicy("inters-all-fail", "["
                + "{\"provider\":\"AdMob\",\"name\":\"admob-empty\",\"slotId\":\"\"},"
                + "{\"provider\":\"Sigmob\",\"name\":\"sigmob-empty\",\"slotId\":\"\"}]");
        // AdMob fails first, then SigMob; only the second failure's code is expected.
        events = loadInterstitial("inters-all-fail");
        assertEquals("failed:6001", await(events, "failed:"));
        // 200 ms of settling gives any stray second callback time to arrive before the list is
        // checked for exactly one event.
        AppHarness.settle(200);
        assertEquals("[failed:6001]", events.toString());
    }

    @Test
    public void loadRequestErrors() throws Exception {
        // a reply without providers (unknown policy)
        assertEquals("failed:100000", await(loadInterstitial("no-such-policy"), "failed:"));
        // BannerListener reports failure only through onBannerFailed, so the empty prefix is
        // enough to catch the code.
        assertEquals("failed:100000", await(loadBanner("no-such-policy", new View[1]), ""));

        // an HTTP error: the server cannot read this policy's entry and answers 500
        app.server.setPolicy("inters-broken", "[0]");
        // A listener of its own, because this case also needs the text of the error message.
        List<String> events = new ArrayList<>();
        InterstitialAd ad = new InterstitialAd(app.activity);
        ad.setADListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                add(events, "loaded");
            }

            @Override
            public void onInterstitialFailed(String errorMsg, int errorId) {
                // The message's first "::" piece is what the test expects to be the HTTP status,
                // giving "failed:100002:500".
                add(events, "failed:" + errorId + ":" + errorMsg.split("::")[0]);
            }
        });
        ad.loadAd(unit("inters-broken"));
        assertEquals("failed:100002:500", await(events, "failed:"));
    }

    @Test
    public void timeoutAndPolicyLock() throws Exception {
        // Mintegral and SigMob banners never answer: only the load timer ends each attempt
        app.server.setPolicy("banner-slow", "["
                + "{\"provider\":\"Mintegral\",\"name\":\"mintegral-banner\",\"slotId\":\"mintegral-banner-1\"},"
                + "{\"provider\":\"Sigmob\",\"name\":\"sigmob-banner\",\"slotId\":\"sigmob-banner-1\"}]");
        // The first load's list is kept to see, much later, its one final failure.
        List<String> first = loadBanner("banner-slow", new View[1]);
        long end = System.currentTimeMillis() + 10000;
        // Polls until the policy is marked as loading (TRUE), so the next load is sure to meet the
        // lock rather than race ahead of it.
        while (!Boolean.TRUE.equals(StatusManager.getInstance().getPolicyIdLoadStatus("banner-slow"))
                && System.currentTimeMillis() < end) {
            AppHarness.settle(20);
        }
        // A second load of a policy that is still loading is answered at once with 100004.
        assertEquals("failed:100004", await(loadBanner("banner-slow", new View[1]), ""));

        // the first attempt times out and the chain moves on to SigMob: the policy is still loading
        long timeout = ThirdSDKManger.getInstance().getLoadTimeout();
        // The Robolectric main looper is advanced by exactly the SDK's load timeout, which fires
        // the timer of the first attempt (Mintegral).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timeout));
        assertTrue(first.isEmpty());
        assertEquals("failed:100004", await(loadBanner("banner-slow", new View[1]), ""));

        // the last attempt times out: the caller gets 100005, once, and the policy loads again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timeout));
        // A second advance fires the last attempt's timer (SigMob), and only now does the first
        // caller hear anything.
        assertEquals("failed:100005", await(first, ""));
        assertEquals("[failed:100005]", first.toString());
        // A new load after the chain ended is not refused with 100004. It stays silent for 300 ms
        // because both networks never answer.
        List<String> again = loadBanner("banner-slow", new View[1]);
        AppHarness.settle(300);
        assertTrue(again.isEmpty());
    }

    @Test
    public void failedBannerChainFreesItsPolicy() throws Exception {
        // a failing network locks the policy first, then the chain ends on each final-failure path
        String[][] cases = {
                {"banner-end-unknown", "{\"provider\":\"Nope\",\"name\":\"unknown\",\"slotId\":\"x\"}", "failed:100016"},
                {"banner-end-empty", "{\"provider\":\"\",\"name\":\"none\",\"slotId\":\"x\"}", "failed:100019"},
                {"banner-end-no-sdk", "{\"provider\":\"Vungle\",\"name\":\"vungle\",\"slotId\":\"x\"}", "failed:100003"},
        };
        // Each policy puts an AdMob entry with an empty slotId first, so the policy is locked by a
        // failing network before the case's last entry ends the chain.
        for (String[] c : cases) {
            app.server.setPolicy(c[0], "[{\"provider\":\"AdMob\",\"name\":\"admob-empty\",\"slotId\":\"\"}," + c[1] + "]");
            // The case's policy id is the assertion message, so a failure names which ending
            // broke.
            assertEquals(c[0], c[2], await(loadBanner(c[0], new View[1]), ""));
            // not refused with 100004
            assertEquals(c[0], c[2], await(loadBanner(c[0], new View[1]), ""));
        }
    }

    @Test
    public void interstitialChainEndingOnTheLoadedChannelFreesItsPolicy() throws Exception {
        // The first policy has only Mintegral, so its ad is left loaded and never shown.
        app.server.setPolicy("inters-first", "[{\"provider\":\"Mintegral\",\"name\":\"mintegral\",\"slotId\":\"mintegral-inters-1\"}]");
        app.server.setPolicy("inters-again", "[{\"provider\":\"AdMob\",\"name\":\"admob-empty\",\"slotId\":\"\"},"
                + "{\"provider\":\"Mintegral\",\"name\":\"mintegral\",\"slotId\":\"mintegral-inters-2\"}]");
        List<String> events = new ArrayList<>();
        InterstitialAd ad = new InterstitialAd(app.activity);
        ad.setADListener(interstitialListener(events));
        ad.loadAd(unit("inters-first"));
        await(events, "loaded:");
        // AdMob locks the policy and fails; Mintegral still holds its unshown ad and answers at once
        ad.loadAd(unit("inters-again"));
        // Awaits the second Mintegral slot's load event, then expects the policy's load flag to be
        // FALSE again.
        await(events, "loaded:mintegral-inters-2");
        assertEquals(Boolean.FALSE, StatusManager.getInstance().getPolicyIdLoadStatus("inters-again"));
    }

    @Test
    public void overlappingAdapterLoadsEachReachTheirOwnCaller() throws Exception {
        // two AdMob banners, two GDT banners: each caller gets its own view
        Admob admob = new Admob();
        Gdt gdt = new Gdt();
        gdt.setAppId("gdt-app-1");
        // One single-slot array per load, so each listener writes its own view.
        final View[][] views = new View[4][1];
        List<List<String>> banners = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            banners.add(new ArrayList<String>());
            if (i < 2) {
                // Loads 0 and 1 go to AdMob, 2 and 3 to Gdt's loadBannerTwo; all four start before
                // any is awaited, so they overlap.
                admob.loadBanner(app.activity, unit("x"), "admob-banner-" + i, bannerListener(banners.get(i), views[i]));
            } else {
                gdt.loadBannerTwo(app.activity, unit("x"), "gdt-banner-" + i, bannerListener(banners.get(i), views[i]));
            }
        }
        for (int i = 0; i < 4; i++) {
            await(banners.get(i), "loaded");
        }
        // Different objects per caller on the same adapter, so the second load did not hand the
        // first caller's view to both.
        assertNotSame(views[0][0], views[1][0]);
        assertNotSame(views[2][0], views[3][0]);

        // SigMob's one SDK listener is the last load's, of either format: the other load still hears
        for (int order = 0; order < 2; order++) {
            // A fresh SigMob adapter each round. Round 0 loads the interstitial first and round 1
            // the rewarded video first, so each format is once the last load.
            SigMob sigmob = new SigMob();
            List<String> inters = new ArrayList<>();
            List<String> video = new ArrayList<>();
            if (order == 0) {
                sigmob.interstitialLoad(app.activity, unit("x"), "sigmob-inters-" + order, interstitialListener(inters));
            }
            sigmob.rewardedLoad(app.activity, unit("x"), "sigmob-video-" + order, rewardedListener(video));
            if (order == 1) {
                sigmob.interstitialLoad(app.activity, unit("x"), "sigmob-inters-" + order, interstitialListener(inters));
            }
            // Both loads must still report "loaded", whichever of them was the last.
            assertEquals("loaded", await(inters, "loaded"));
            assertEquals("loaded", await(video, "loaded"));
        }
    }

    // ---- helpers ----

    private List<String> init(String serverUrl) {
        // synchronizedList locks on itself, the same monitor that await and sorted take. That is
        // why the listener below can call events.add directly without the add() helper.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        // Both the ad box and the BI URLs point at the same server, so one bad URL makes every
        // request of init fail.
        TYAdSdk.getInstance().init(app.activity, new SdkConfig.Builder()
                .withAdid("adid-1")
                .withGameId("game-1")
                .withClientId("client-1")
                .withCloudId("cloud-1")
                .withAdboxServerUrl(serverUrl)
                .withBiServerUrl(serverUrl)
                .build(), new InitListener() {
            @Override
            public void onInitializationSuccess() {
                events.add("init:success");
            }

            @Override
            public void onInitializationFailed() {
                events.add("init:failed");
            }

            @Override
            public void onSplashChannelInitializationSuccess() {
                events.add("splash:success");
            }

            @Override
            public void onSplashChannelInitializationFailed() {
                events.add("splash:failed");
            }
        });
        return events;
    }

    /**
     * Only the unit id is set; every call site passes a policy id here.
     */
    private static AdConfig unit(String policyId) {
        return new AdConfig.Builder().withUnitId(policyId).build();
    }

    /**
     * The load runs on its own, so the list returned is still empty and callers must await on it.
     */
    private List<String> loadBanner(String policyId, final View[] loaded) {
        final List<String> events = new ArrayList<>();
        BannerView banner = new BannerView(app.activity);
        banner.setADListener(bannerListener(events, loaded));
        banner.loadAd(unit(policyId));
        return events;
    }

    /**
     * Static, so overlappingAdapterLoadsEachReachTheirOwnCaller can use it with adapters directly,
     * without a BannerView.
     */
    private static BannerListener bannerListener(final List<String> events, final View[] loaded) {
        return new BannerListener() {
            @Override
            public void onBannerLoaded(View view) {
                // The view is stored before the event is added, so a caller that sees "loaded"
                // also sees the view.
                loaded[0] = view;
                add(events, "loaded");
            }

            @Override
            public void onBannerFailed(String errorMsg, int errorId) {
                add(events, "failed:" + errorId);
            }
        };
    }

    private List<String> loadInterstitial(String policyId) {
        List<String> events = new ArrayList<>();
        InterstitialAd ad = new InterstitialAd(app.activity);
        ad.setADListener(interstitialListener(events));
        ad.loadAd(unit(policyId));
        return events;
    }

    /**
     * The two load callbacks are told apart by the "loaded:" suffix that carries the placement and
     * source.
     */
    private static InterstitialListener interstitialListener(final List<String> events) {
        return new InterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                add(events, "loaded");
            }

            @Override
            public void onInterstitialLoaded(String placementId, String adSource) {
                add(events, "loaded:" + placementId + ":" + adSource);
            }

            @Override
            public void onInterstitialFailed(String errorMsg, int errorId) {
                add(events, "failed:" + errorId);
            }

            @Override
            public void onInterstitialShown() {
                add(events, "shown");
            }

            @Override
            public void onInterstitialClosed() {
                add(events, "closed");
            }
        };
    }

    /**
     * completed: carries the reward string as given, which the rewarded test expects to be the
     * JSON of the extra reward info.
     */
    private static RewardedVideosListener rewardedListener(final List<String> events) {
        return new RewardedVideosListener() {
            @Override
            public void onRewardedVideoLoadSuccess() {
                add(events, "loaded");
            }

            @Override
            public void onRewardedVideoLoadSuccess(String placementId, String adSource) {
                add(events, "loaded:" + placementId + ":" + adSource);
            }

            @Override
            public void onRewardedVideoLoadFailure(String errorMsg, int errorId) {
                add(events, "failed:" + errorId);
            }

            @Override
            public void onRewardedVideoStarted() {
                add(events, "started");
            }

            @Override
            public void onRewardedVideoCompleted(String reward) {
                add(events, "completed:" + reward);
            }

            @Override
            public void onRewardedVideoClosed() {
                add(events, "closed");
            }

            @Override
            public void onRewardedVideoPlaybackError() {
                add(events, "playbackError");
            }
        };
    }

    /**
     * Locking on the list itself matches the lock that await holds while it iterates, so a
     * callback from another thread cannot change the list mid-scan.
     */
    private static void add(List<String> events, String event) {
        synchronized (events) {
            events.add(event);
        }
    }

    /** Waits (at most 10 s, running the main looper) for the first event starting with prefix. */
    private static String await(List<String> events, String prefix) throws InterruptedException {
        // A wall-clock deadline of 10 s; each pass settles for 20 ms, so roughly 500 passes at
        // most.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The lock is held only for the scan and dropped before settling, so callbacks that
            // run during settle can add events.
            synchronized (events) {
                for (String event : events) {
                    if (event.startsWith(prefix)) {
                        return event;
                    }
                }
            }
            AppHarness.settle(20);
        }
        // The error lists the events that did arrive, which usually shows the wrong code at once.
        throw new AssertionError("no event '" + prefix + "...'; got " + events);
    }

    private static String sorted(List<String> events) {
        List<String> copy;
        synchronized (events) {
            // The copy is taken under the lock and sorted outside it, so the shared list keeps its
            // arrival order.
            copy = new ArrayList<>(events);
        }
        Collections.sort(copy);
        return copy.toString();
    }
}
