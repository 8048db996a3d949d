package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.standin.server.StandInServer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Test helper: starts the stand-in server and the app as Android does (the manifest's Application, then
 * AppActivity), and plays the JS side by reading what the engine stand-in was asked to evaluate.
 */
public final class AppHarness {
    public static final String JS_TAG = "Cocos2dxJS";
    private static final String PREFIX = "hy.nativeCallback('";

    public final StandInServer server;
    public AppActivity activity;
    private final Set<Integer> taken = new HashSet<>();

    private AppHarness(StandInServer server) {
        this.server = server;
    }

    /** Starts the stand-in server on a free port, then the activity. */
    public static AppHarness start() throws Exception {
        AppHarness harness = new AppHarness(new StandInServer("stubs/standin-config.json"));
        harness.activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        return harness;
    }

    public void stop() {
        server.stop();
    }

    /** Every script the engine stand-in received, in order. */
    public static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(JS_TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** The JSON payload of a hy.nativeCallback script, read as JS reads its single-quoted literal. */
    public static JSONObject payload(String script) throws Exception {
        return new JSONObject(script.substring(PREFIX.length(), script.length() - 2).replaceAll("\\\\(.)", "$1"));
    }

    /** Runs the main looper and gives background threads real time, for at most maxMs. */
    public static void settle(long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Waits (at most 10 s) for the next callback of the given type that no earlier await took. */
    public JSONObject await(String type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            List<String> scripts = scripts();
            for (int i = 0; i < scripts.size(); i++) {
                if (!taken.contains(i) && scripts.get(i).startsWith(PREFIX)) {
                    JSONObject json = payload(scripts.get(i));
                    if (type.equals(json.optString("type"))) {
                        taken.add(i);
                        return json;
                    }
                }
            }
            settle(20);
        }
        throw new AssertionError("JS got no '" + type + "' callback; it got " + scripts());
    }

    /** Inits the account SDK as JS does: command 5 with appId 9999, clientId c and this server; appinit answers 0. */
    public void initAccountSdk() throws Exception {
        String data = new JSONObject().put("appId", "9999").put("clientId", "c")
                .put("serverUrl", server.baseUrl()).toString();
        JSBridgeUtil.JSInterface(new JSONObject().put("cmd", 5).put("data", data).toString());
        assertEquals(0, await("appinit").getInt("result"));
    }

    /** Logs a guest in as JS does (command 153, tyGuest, auto) and returns its userId. */
    public String loginGuest() throws Exception {
        JSBridgeUtil.JSInterface("{\"cmd\":153,\"data\":\"{\\\"logintype\\\":\\\"tyGuest\\\",\\\"auto\\\":\\\"true\\\"}\"}");
        JSONObject login = await("login");
        assertEquals(0, login.getInt("result"));
        return new JSONObject(URLDecoder.decode(login.getString("data"), "UTF-8")).getString("userId");
    }
}
