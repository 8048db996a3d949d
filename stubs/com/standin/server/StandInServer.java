/*
 * Stand-in for the remote services the game client talks to, played by one small HTTP server on 127.0.0.1:
 *  - the ad-config server: GET /api/adbox/1.5/init (networks to init, load timeout, splash config), POST
 *    /api/adbox/1.5/load (the waterfall of the policy id in the body's "slotId"; unknown policy -> no providers),
 *    POST /api/adbox/1.5/reward (recorded);
 *  - the BI collector: POST /api/bilog5/text and /api/bilog5/report: each body is logged and kept (biReceived());
 *    under /down/ the collector is down: it answers 503 and keeps the refused body (biRefused());
 *  - the account server: POST /api/account/<op>; users, SMS codes and tokens kept in memory (one live token per
 *    user; every login replaces it, and a replaced or expired token answers 17);
 *  - the order service: POST /api/order/create|consume|query; orders start unpaid, only markPaid (tests) pays one.
 * Account and order replies are {"code":int,"info":string,"data":object|null} with the codes 0 ok, 1 failure,
 * 16 token unknown, 17 token expired, 30 survey (the account must pass a survey before login and pay; tests flag
 * an account with requireSurvey(userId)).
 * Config file (JSON; provider names spelt as the ad SDK's provider map spells them):
 *   {"loadTimeout":8000,
 *    "networks":[{"provider":"GDT","appId":"..","appKey":".."}, ...],
 *    "splash":{"provider":"GDT","name":"..","slotId":".."},
 *    "policies":{"<policy id>":[{"provider":"GDT","name":"..","slotId":".."}, ...]}}   (list order = waterfall)
 * Run: java -Dstandin.port=8765 -Dstandin.config=stubs/standin-config.json com.standin.server.StandInServer
 */
package com.standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays the ad-config, BI, account and order services behind one HttpServer whose single root
 * context hands every exchange to serve on a pool of four threads. serve reads the whole body,
 * routes by path prefix, and turns the JsonElement from adbox, account or order into the reply;
 * null becomes 404 and any RuntimeException becomes 500. All mutable state (users, identities,
 * tokens, SMS codes, orders, recorded bodies, policies) sits in plain collections guarded by the
 * instance monitor. The three handlers and every test hook are synchronized, and serve locks this
 * itself for the BI and avatar collections. The constructor is already serving when it returns, so
 * stop must be called to free the port and threads.
 */
public class StandInServer {
    public static final int OK = 0;
    public static final int FAILED = 1;
    public static final int TOKEN_UNKNOWN = 16;
    public static final int TOKEN_EXPIRED = 17;
    public static final int SURVEY = 30;

    /**
     * serializeNulls makes a reply's "data":null appear in the output instead of being dropped.
     * Without disableHtmlEscaping, characters such as = or < inside originalJson or the avatar and
     * survey URLs would be written as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    /**
     * Used only to draw SMS codes.
     */
    private final Random random = new Random();

    // ad config and BI
    private final JsonObject config;
    /**
     * Not final because setPolicies swaps the whole object. adbox reads it under the same monitor,
     * so a load never sees a half-replaced policy set.
     */
    private JsonObject policies;
    /**
     * Reward and BI bodies are kept raw, in arrival order; callers only ever get copies.
     */
    private final List<String> rewards = new ArrayList<>();
    private final List<String> biBodies = new ArrayList<>();
    private final List<String> biRefusedBodies = new ArrayList<>();

    // accounts: identity key ("tyGuest:<deviceId>", "mobile:<mobile>", "<sns type>:<openId>") -> userId
    private int nextUserId = 10001;
    /**
     * userId -> account record.
     */
    private final Map<String, User> users = new HashMap<>();
    /**
     * Identity key -> userId. bind_sns adds extra keys for an existing user, so one user can be
     * reached through several keys.
     */
    private final Map<String, String> identities = new HashMap<>();
    /**
     * deviceId -> userIds seen on that device, in first-seen order, filled only by userList.
     */
    private final Map<String, Set<String>> devices = new HashMap<>();
    /**
     * userId -> current token, so a user has at most one live token.
     */
    private final Map<String, String> liveTokens = new HashMap<>();
    /**
     * Replaced or expired token -> userId. Entries are never removed, so such a token keeps
     * answering 17 rather than 16.
     */
    private final Map<String, String> oldTokens = new HashMap<>();
    /**
     * mobile -> last code sent. A new sms_code overwrites it, and a code is not removed after use,
     * so it stays valid until replaced.
     */
    private final Map<String, String> smsCodes = new HashMap<>();
    /**
     * userId -> decoded image bytes, served at /avatar/<userId>.
     */
    private final Map<String, byte[]> avatars = new HashMap<>();

    // orders
    private int nextOrderId = 1;
    /**
     * Insertion order makes consume walk orders in creation order.
     */
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private String lastOrderId;

    /**
     * Every string defaults to "", so loginInfo and userList never write a null field. extra
     * collects the keys set by third_extend and user_info.
     */
    private static class User {
        String userId;
        String userName = "";
        String userType = "";
        String avatar = "";
        String mobile = "";
        String password = "";
        String snsId = "";
        String snsName = "";
        String snsPic = "";
        String snsSex = "";
        boolean survey;
        final Map<String, String> extra = new HashMap<>();
    }

    /**
     * paid is set only by markPaid. consumed flips once, in consume, and a consumed order is never
     * matched again.
     */
    private static class Order {
        String orderId;
        String userId;
        String productId;
        String originalJson;
        boolean paid;
        boolean consumed;
    }

    /** Starts on 127.0.0.1 at a free port. */
    public StandInServer(String configPath) throws IOException {
        // Port 0 lets the system pick a free port; baseUrl reports the one actually bound.
        this(configPath, 0);
    }

    /**
     * The config file is read whole as UTF-8. A file that is not a JSON object throws here, before
     * any socket is opened.
     */
    public StandInServer(String configPath, int port) throws IOException {
        config = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(configPath)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        // Without "policies" in the config, an empty object is used so that setPolicy can still
        // add to it.
        policies = config.has("policies") ? config.getAsJsonObject("policies") : new JsonObject();
        executor = Executors.newFixedThreadPool(4);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        // Four handler threads run at once, but they serialize on the monitor whenever they touch
        // shared state.
        server.setExecutor(executor);
        server.start();
    }

    /**
     * The port and config path come from system properties, not from args.
     */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("standin.port", "8765"));
        String configPath = System.getProperty("standin.config", "stubs/standin-config.json");
        StandInServer standIn = new StandInServer(configPath, port);
        System.out.println("Stand-in server at " + standIn.baseUrl());
    }

    /**
     * Ends with a slash. avatar and login append paths to it, so the URLs they hand out carry the
     * real bound port.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * stop(0) does not wait for exchanges in progress, and shutdownNow interrupts handler threads
     * that are still running.
     */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- test hooks ----

    /** Replaces every policy; same form as the config file's "policies" object. */
    public synchronized void setPolicies(String policiesJson) {
        // On JSON that is not an object this throws and the old policies stay in place.
        policies = JsonParser.parseString(policiesJson).getAsJsonObject();
    }

    /** Sets (or replaces) one policy's waterfall: a JSON array of {"provider","name","slotId"}. */
    public synchronized void setPolicy(String policyId, String waterfallJson) {
        // A policy id that already exists has its waterfall replaced. Text that is not a JSON
        // array throws and leaves the policies unchanged.
        policies.add(policyId, JsonParser.parseString(waterfallJson).getAsJsonArray());
    }

    /**
     * Copies, so later requests do not change a list a test is holding.
     */
    public synchronized List<String> rewardsReceived() {
        return new ArrayList<>(rewards);
    }

    public synchronized List<String> biReceived() {
        return new ArrayList<>(biBodies);
    }

    public synchronized List<String> biRefused() {
        return new ArrayList<>(biRefusedBodies);
    }

    /** The last SMS code sent to this mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /**
     * An unknown userId is ignored. No code shown clears the flag, so from now on login and order
     * create answer 30 for this user.
     */
    public synchronized void requireSurvey(String userId) {
        User user = users.get(userId);
        if (user != null) user.survey = true;
    }

    /** The user's live token stops working; using it then answers 17. */
    public synchronized void expireTokens(String userId) {
        // Moving the token into oldTokens is what makes its next use answer 17 instead of 16. This
        // does nothing when the user has no live token.
        String token = liveTokens.remove(userId);
        if (token != null) oldTokens.put(token, userId);
    }

    /**
     * false for an unknown order id.
     */
    public synchronized boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) return false;
        order.paid = true;
        return true;
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        // Routing uses only the decoded path; the query string is ignored.
        String path = exchange.getRequestURI().getPath();
        // The body is read for every method, GET included, before any routing.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            // The /down/ paths are checked first. Their bodies go to biRefusedBodies only and
            // never reach biBodies.
            if (path.equals("/down/api/bilog5/text") || path.equals("/down/api/bilog5/report")) {
                synchronized (this) {
                    biRefusedBodies.add(body);
                }
                status = 503;
                type = "text/plain; charset=utf-8";
                out = bytes("down");
            } else if (path.equals("/api/bilog5/text") || path.equals("/api/bilog5/report")) {
                // Newlines are escaped so that each BI body logs on a single line.
                System.out.println("[standin] BI " + path + ": " + body.replace("\n", "\\n"));
                synchronized (this) {
                    biBodies.add(body);
                }
                type = "text/plain; charset=utf-8";
                out = bytes("ok");
            } else if (path.startsWith("/avatar/")) {
                byte[] image;
                synchronized (this) {
                    image = avatars.get(path.substring("/avatar/".length()));
                }
                status = image == null ? 404 : 200;
                type = "application/octet-stream";
                out = image == null ? new byte[0] : image;
            } else {
                System.out.println("[standin] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
                JsonElement reply = null;
                // Only account and order bodies are parsed here; adbox parses its body itself, and
                // only for load.
                if (path.startsWith("/api/adbox/1.5/")) {
                    reply = adbox(path.substring("/api/adbox/1.5/".length()), body);
                } else if (path.startsWith("/api/account/")) {
                    reply = account(path.substring("/api/account/".length()), parse(body));
                } else if (path.startsWith("/api/order/")) {
                    reply = order(path.substring("/api/order/".length()), parse(body));
                }
                // null comes from an unknown prefix or from an op that its handler does not know.
                if (reply == null) {
                    status = 404;
                    type = "text/plain; charset=utf-8";
                    out = bytes("no such path: " + path);
                } else {
                    String json = GSON.toJson(reply);
                    System.out.println("[standin]   -> " + json);
                    out = bytes(json);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=utf-8";
            out = bytes(String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // With HttpExchange, -1 means no response body, whereas 0 would mean a chunked body. The
        // 404 avatar reply is the case where out is empty.
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        // Closing the response stream completes the exchange.
        os.write(out);
        os.close();
    }

    // ---- ad config ----

    private synchronized JsonElement adbox(String op, String body) {
        if (op.equals("init")) {
            JsonObject reply = new JsonObject();
            // 8000 is used when the config gives no loadTimeout.
            reply.addProperty("loadTimeout", config.has("loadTimeout") ? config.get("loadTimeout").getAsLong() : 8000);
            JsonArray providers = new JsonArray();
            if (config.has("networks")) {
                // Each network becomes {"provider","params":{"appId","appKey"}}; a missing key
                // becomes "".
                for (JsonElement e : config.getAsJsonArray("networks")) {
                    JsonObject network = e.getAsJsonObject();
                    JsonObject params = new JsonObject();
                    params.addProperty("appId", str(network, "appId"));
                    params.addProperty("appKey", str(network, "appKey"));
                    JsonObject provider = new JsonObject();
                    provider.addProperty("provider", str(network, "provider"));
                    provider.add("params", params);
                    providers.add(provider);
                }
            }
            reply.add("providers", providers);
            JsonObject splash = new JsonObject();
            JsonArray splashProviders = new JsonArray();
            // The splash list holds at most one entry, taken from the config's single "splash"
            // object.
            if (config.has("splash")) splashProviders.add(adEntry(config.getAsJsonObject("splash")));
            splash.add("providers", splashProviders);
            reply.add("splash", splash);
            return reply;
        }
        if (op.equals("load")) {
            // The policy id comes from the body's "slotId". A blank or non-object body gives "",
            // which matches a policy only if one is named "".
            String policyId = str(parse(body), "slotId");
            JsonObject reply = new JsonObject();
            JsonArray providers = new JsonArray();
            // For an unknown policy the reply has no loadParallel field and an empty providers
            // array.
            if (policies.has(policyId)) {
                reply.addProperty("loadParallel", 0);
                for (JsonElement e : policies.getAsJsonArray(policyId)) {
                    providers.add(adEntry(e.getAsJsonObject()));
                }
            }
            reply.add("providers", providers);
            return reply;
        }
        if (op.equals("reward")) {
            // The body is stored unchecked. The reply is just {"code":0}, without the info and
            // data that reply() adds.
            rewards.add(body);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            return reply;
        }
        return null;
    }

    /**
     * Reshapes a config entry into {"provider","name","params":{"slotId"}}; absent keys become "".
     */
    private static JsonObject adEntry(JsonObject entry) {
        JsonObject params = new JsonObject();
        params.addProperty("slotId", str(entry, "slotId"));
        JsonObject provider = new JsonObject();
        provider.addProperty("provider", str(entry, "provider"));
        provider.addProperty("name", str(entry, "name"));
        provider.add("params", params);
        return provider;
    }

    // ---- account server ----

    private synchronized JsonElement account(String op, JsonObject req) {
        // deviceId and appId are always read from the top level of the request, whatever the op.
        String deviceId = str(req, "deviceId");
        String appId = str(req, "appId");
        if (op.equals("sms_code")) {
            String mobile = str(req, "mobile");
            if (mobile.isEmpty()) return reply(FAILED, "mobile missing", null);
            // Six digits, zero-padded: a draw of 42 gives "000042". This replaces any earlier code
            // for the same mobile.
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(mobile, code);
            System.out.println("[standin] SMS code for " + mobile + " (" + str(req, "type") + "): " + code);
            return reply(OK, "code sent", null);
        }
        // Needs no token. An identity with no type, or a mobile or sns identity missing its mobile
        // or openId, gives a null key and so exist 0.
        if (op.equals("check_identity")) {
            String key = identityKey(obj(req, "identity"), deviceId);
            JsonObject data = new JsonObject();
            data.addProperty("exist", key != null && identities.containsKey(key) ? 1 : 0);
            return reply(OK, "ok", data);
        }
        if (op.equals("login")) {
            return login(obj(req, "identity"), deviceId, appId);
        }
        // The code is checked before the duplicate test. The stored password may be "", and login
        // then refuses mobilePwd for this account. The account gets a fresh token and isCreate 1.
        if (op.equals("regist_mobile")) {
            JsonObject params = obj(obj(req, "identity"), "params");
            String mobile = str(params, "mobile");
            if (!smsMatches(mobile, str(params, "code"))) return reply(FAILED, "wrong sms code", null);
            if (identities.containsKey("mobile:" + mobile)) return reply(FAILED, "mobile already registered", null);
            User user = newUser("mobile:" + mobile, "mobileSms", params, deviceId);
            user.password = str(params, "password");
            return reply(OK, "ok", loginInfo(user, true, deviceId, appId, true));
        }
        // Checks run in order: unknown mobile, then wrong code, then empty password. Success
        // issues a new token, and the previous one starts answering 17.
        if (op.equals("reset_password")) {
            String mobile = str(req, "mobile");
            User user = users.get(identities.get("mobile:" + mobile));
            if (user == null) return reply(FAILED, "unknown mobile", null);
            if (!smsMatches(mobile, str(req, "code"))) return reply(FAILED, "wrong sms code", null);
            if (str(req, "password").isEmpty()) return reply(FAILED, "password missing", null);
            user.password = str(req, "password");
            return reply(OK, "ok", loginInfo(user, false, deviceId, appId, true));
        }
        // Checked before tokenError, so a bad or expired token here answers 1 rather than 16 or
        // 17.
        if (op.equals("third_extend")) {
            User user = sessionUser(req);
            if (user == null) return reply(FAILED, "not logged in", null);
            user.extra.put(str(req, "key"), str(req, "value"));
            return reply(OK, str(req, "key") + " saved", null);
        }

        // the rest need a live session
        JsonObject tokenError = tokenError(req);
        if (tokenError != null) return tokenError;
        // Cannot be null: tokenError has just found this userId with its live token.
        User user = users.get(str(req, "userId"));
        // Issues a fresh token, so the token used for this call answers 17 afterwards.
        if (op.equals("login_token")) {
            return reply(OK, "ok", loginInfo(user, false, deviceId, appId, true));
        }
        if (op.equals("bind_sns")) {
            JsonObject identity = obj(req, "identity");
            // A top-level snsType wins over the identity's type.
            String snsType = str(req, "snsType").isEmpty() ? str(identity, "type") : str(req, "snsType");
            JsonObject params = obj(identity, "params");
            String openId = str(params, "openId");
            if (snsType.isEmpty() || openId.isEmpty()) return reply(FAILED, "snsType or openId missing", null);
            String bound = identities.get(snsType + ":" + openId);
            // Binding an identity to the same user again succeeds. An earlier sns key of this user
            // stays mapped, but setSns overwrites the profile's sns fields. The token is kept.
            if (bound != null && !bound.equals(user.userId)) return reply(FAILED, "already bound to another account", null);
            identities.put(snsType + ":" + openId, user.userId);
            setSns(user, params);
            return reply(OK, "ok", loginInfo(user, false, deviceId, appId, false));
        }
        // Also adds this user to the device's list, as every userList call does.
        if (op.equals("user_list")) {
            JsonObject data = new JsonObject();
            data.add("userList", userList(user, deviceId));
            return reply(OK, "ok", data);
        }
        if (op.equals("avatar")) {
            String image = str(req, "image");
            // Upload: the image is Base64, and the MIME decoder tolerates line breaks. The bytes
            // are stored and the avatar points at this server. Otherwise the image string itself
            // becomes the avatar.
            if (req.has("upload") && req.get("upload").getAsBoolean()) {
                avatars.put(user.userId, Base64.getMimeDecoder().decode(image));
                user.avatar = baseUrl() + "avatar/" + user.userId;
            } else {
                user.avatar = image;
            }
            return reply(OK, "ok", loginInfo(user, false, deviceId, appId, false));
        }
        if (op.equals("user_info")) {
            // An empty nickname leaves the name as it is. Primitive extra values are stored as
            // their text, and objects or arrays as JSON text.
            if (!str(req, "nickname").isEmpty()) user.userName = str(req, "nickname");
            for (Map.Entry<String, JsonElement> e : obj(req, "extra").entrySet()) {
                user.extra.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            return reply(OK, "ok", loginInfo(user, false, deviceId, appId, false));
        }
        if (op.equals("logout")) {
            // The token is dropped without going into oldTokens, so using it afterwards answers
            // 16, not 17.
            liveTokens.remove(user.userId);
            return reply(OK, "logged out", null);
        }
        return null;
    }

    private JsonObject login(JsonObject identity, String deviceId, String appId) {
        String type = str(identity, "type");
        if (type.isEmpty()) return reply(FAILED, "empty login type", null);
        JsonObject params = obj(identity, "params");
        String key = identityKey(identity, deviceId);
        if (key == null) return reply(FAILED, "identity params missing", null);
        User user = users.get(identities.get(key));
        boolean created = false;
        // mobilePwd never creates an account. The password check ignores case, and an empty stored
        // password never matches.
        if (type.equals("mobilePwd")) {
            if (user == null || user.password.isEmpty() || !user.password.equalsIgnoreCase(str(params, "password"))) {
                return reply(FAILED, "wrong mobile or password", null);
            }
        } else {
            // Only mobileSms needs a matching code. Guest and sns types have no credential check,
            // and any key not seen before creates an account.
            if (type.equals("mobileSms") && !smsMatches(str(params, "mobile"), str(params, "code"))) {
                return reply(FAILED, "wrong sms code", null);
            }
            if (user == null) {
                user = newUser(key, type, params, deviceId);
                created = true;
            }
        }
        // Checked before a token is issued, so a survey user keeps whatever token was live before.
        if (user.survey) {
            JsonObject data = new JsonObject();
            data.addProperty("url", baseUrl() + "survey?userId=" + user.userId);
            return reply(SURVEY, "survey required", data);
        }
        // Every successful login issues a new token, and the previous one starts answering 17.
        return reply(OK, "ok", loginInfo(user, created, deviceId, appId, true));
    }

    /** null when the identity lacks what names it. */
    private static String identityKey(JsonObject identity, String deviceId) {
        String type = str(identity, "type");
        JsonObject params = obj(identity, "params");
        if (type.isEmpty()) return null;
        if (type.equals("tyGuest")) {
            return "tyGuest:" + (str(params, "deviceId").isEmpty() ? deviceId : str(params, "deviceId"));
        }
        if (type.equals("mobileSms") || type.equals("mobilePwd")) {
            return str(params, "mobile").isEmpty() ? null : "mobile:" + str(params, "mobile");
        }
        return str(params, "openId").isEmpty() ? null : type + ":" + str(params, "openId");
    }

    /**
     * userIds are handed out in sequence from 10001. An sns account without a nickName is named
     * type plus userId, so type "x" with id 10002 gives "x10002".
     */
    private User newUser(String key, String type, JsonObject params, String deviceId) {
        User user = new User();
        user.userId = String.valueOf(nextUserId++);
        if (type.equals("tyGuest")) {
            user.userType = "guest";
            user.userName = "guest" + user.userId;
        } else if (type.equals("mobileSms") || type.equals("mobilePwd")) {
            user.userType = "mobile";
            user.mobile = str(params, "mobile");
            user.userName = user.mobile;
        } else {
            user.userType = type;
            setSns(user, params);
            user.userName = user.snsName.isEmpty() ? type + user.userId : user.snsName;
        }
        users.put(user.userId, user);
        identities.put(key, user.userId);
        System.out.println("[standin] new " + user.userType + " account " + user.userId + " (" + key + ", device " + deviceId + ")");
        return user;
    }

    /**
     * All four fields are overwritten, and any missing one becomes "".
     */
    private static void setSns(User user, JsonObject params) {
        user.snsId = str(params, "openId");
        user.snsName = str(params, "nickName");
        user.snsPic = str(params, "avatar");
        user.snsSex = str(params, "sex");
    }

    /**
     * An empty code never matches, and neither does a mobile with no code sent, since equals(null)
     * is false.
     */
    private boolean smsMatches(String mobile, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(mobile));
    }

    /** null when userId and token name the user's live token; else the 17 or 16 reply. */
    private JsonObject tokenError(JsonObject req) {
        if (sessionUser(req) != null) return null;
        String userId = str(req, "userId");
        if (!userId.isEmpty() && userId.equals(oldTokens.get(str(req, "token")))) {
            JsonObject data = new JsonObject();
            data.addProperty("userId", userId);
            return reply(TOKEN_EXPIRED, "token expired", data);
        }
        return reply(TOKEN_UNKNOWN, "token unknown", null);
    }

    /**
     * null when the userId has no live token or the request's token differs from it.
     */
    private User sessionUser(JsonObject req) {
        String userId = str(req, "userId");
        String token = liveTokens.get(userId);
        return token != null && token.equals(str(req, "token")) ? users.get(userId) : null;
    }

    /** The LoginInfo reply; a login (newToken) replaces the user's token and adds the user to the device's list. */
    private JsonObject loginInfo(User user, boolean created, String deviceId, String appId, boolean newToken) {
        if (newToken) {
            // The token is 32 hex characters: a random UUID without its dashes. Any previous token
            // moves to oldTokens.
            String old = liveTokens.put(user.userId, UUID.randomUUID().toString().replace("-", ""));
            if (old != null) oldTokens.put(old, user.userId);
        }
        JsonObject info = new JsonObject();
        info.addProperty("userId", user.userId);
        // Read back after the optional refresh, so the reply carries either the new token or the
        // current one.
        info.addProperty("token", liveTokens.get(user.userId));
        info.addProperty("userName", user.userName);
        info.addProperty("avatar", user.avatar);
        info.addProperty("mobile", user.mobile);
        info.addProperty("userType", user.userType);
        info.addProperty("snsId", user.snsId);
        info.addProperty("snsName", user.snsName);
        info.addProperty("snsPic", user.snsPic);
        info.addProperty("snsSex", user.snsSex);
        info.addProperty("isCreate", created ? 1 : 0);
        info.addProperty("appId", appId);
        info.addProperty("authorCode", "");
        info.addProperty("heartBeat", 60);
        info.addProperty("connectTimeOut", 10);
        info.addProperty("changePwdCount", 0);
        info.addProperty("userEmail", "");
        info.addProperty("log_report", 0);
        info.addProperty("exception_report", 0);
        info.addProperty("userPwd", "");
        info.add("userList", userList(user, deviceId));
        return info;
    }

    /** Every account known on this device (the user is added to it). */
    private JsonArray userList(User user, String deviceId) {
        Set<String> ids = devices.get(deviceId);
        if (ids == null) {
            ids = new LinkedHashSet<>();
            devices.put(deviceId, ids);
        }
        ids.add(user.userId);
        JsonArray list = new JsonArray();
        for (String id : ids) {
            User u = users.get(id);
            JsonObject item = new JsonObject();
            item.addProperty("userId", u.userId);
            item.addProperty("userName", u.userName);
            item.addProperty("userType", u.userType);
            list.add(item);
        }
        return list;
    }

    // ---- order service ----

    private synchronized JsonElement order(String op, JsonObject req) {
        // query needs no token; an unknown order id answers 1.
        if (op.equals("query")) {
            Order order = orders.get(str(req, "orderId"));
            if (order == null) return reply(FAILED, "unknown order", null);
            JsonObject data = new JsonObject();
            data.addProperty("orderId", order.orderId);
            data.addProperty("paid", order.paid);
            return reply(OK, "ok", data);
        }
        // Unknown ops return null before the token check, so they answer 404 whatever the token.
        if (!op.equals("create") && !op.equals("consume")) return null;
        JsonObject tokenError = tokenError(req);
        if (tokenError != null) return tokenError;
        User user = users.get(str(req, "userId"));
        if (op.equals("create")) {
            Order order = new Order();
            // Zero-padded sequence: the first order is ORD000001. Past 999999 the number just
            // grows longer.
            order.orderId = String.format("ORD%06d", nextOrderId++);
            order.userId = user.userId;
            order.productId = str(req, "productId");
            JsonObject json = new JsonObject();
            json.addProperty("orderId", order.orderId);
            json.addProperty("userId", user.userId);
            // Only fields present in the request are copied, with their JSON types kept. ctime is
            // in milliseconds.
            for (String field : new String[]{"productId", "productName", "price", "count", "extra"}) {
                if (req.has(field)) json.add(field, req.get(field));
            }
            json.addProperty("ctime", System.currentTimeMillis());
            order.originalJson = GSON.toJson(json);
            orders.put(order.orderId, order);
            lastOrderId = order.orderId;
            JsonObject data = new JsonObject();
            data.addProperty("orderId", order.orderId);
            data.addProperty("originalJson", order.originalJson);
            // A survey user's order is still stored and becomes lastOrderId, but the reply carries
            // code 30.
            return user.survey ? reply(SURVEY, "survey required", data) : reply(OK, "ok", data);
        }
        // An empty orderId consumes every paid, unconsumed order of this user for the productId.
        // For example, two paid orders of product p give consumed 2.
        String orderId = str(req, "orderId");
        int consumed = 0;
        for (Order order : orders.values()) {
            if (order.userId.equals(user.userId) && order.productId.equals(str(req, "productId"))
                    && (orderId.isEmpty() || orderId.equals(order.orderId)) && order.paid && !order.consumed) {
                order.consumed = true;
                consumed++;
            }
        }
        if (consumed == 0) return reply(FAILED, "nothing to consume", null);
        JsonObject data = new JsonObject();
        data.addProperty("consumed", consumed);
        return reply(OK, "ok", data);
    }

    // ---- helpers ----

    private static JsonObject reply(int code, String info, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("info", info);
        reply.add("data", data);
        return reply;
    }

    /**
     * A blank body, or JSON that is not an object (an array, a number), gives an empty object.
     * Malformed JSON throws, and serve answers 500.
     */
    private static JsonObject parse(String body) {
        JsonElement e = body.trim().isEmpty() ? null : JsonParser.parseString(body);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /**
     * A missing or null key gives "", numbers come back as text ("8000"), and objects or arrays
     * come back as JSON text.
     */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * Accepts an object, or a string holding a JSON object. Anything else gives an empty object,
     * so callers can chain obj and str without null checks.
     */
    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) e = parse(e.getAsString());
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
