/*
 * Exercises the account SDK's calls end to end under Robolectric. Each test starts an AppHarness
 * with its account server, inits the SDK, then calls AloneApi with a Rec. Rec's expect checks the
 * two numbers given and returns the callback's data. Helpers chain the usual steps: getIdentity
 * then loginByIdentity, and getSmsCode then reading the code back from the server. Server hooks
 * such as expireTokens and requireSurvey set up the error cases. JS commands go through
 * JSBridgeUtil.JSInterface and are checked by awaiting the event the app sends back, by name.
 */
package com.alritra.alonesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.login.SmsCodeType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppHarness;
import org.cocos2dx.javascript.JSBridgeUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account SDK's jobs through AloneSdk.getAloneApi() and the JS commands, from the app's start,
 * against the stand-in account server. Each test starts a new app and server and inits the SDK as
 * JS does (command 5).
 */
@RunWith(RobolectricTestRunner.class)
public class AloneApiTest {
    private AppHarness app;
    /**
     * Taken once per test instance from AloneSdk; the calls below all use this one api.
     */
    private final AloneApi api = AloneSdk.getAloneApi();

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
        app.initAccountSdk();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The command's data is a JSON string nested inside the command JSON, not an object, which is
     * why it is built and serialized first.
     */
    private void initByJs(int cmd, String appId) throws Exception {
        String data = new JSONObject().put("appId", appId).put("clientId", "c")
                .put("serverUrl", app.server.baseUrl()).toString();
        JSBridgeUtil.JSInterface(new JSONObject().put("cmd", cmd).put("data", data).toString());
        // Waits for the "appinit" event and expects result 0 before the caller goes on.
        assertEquals(0, app.await("appinit").getInt("result"));
    }

    @Test
    public void appInitByCommands5And152() throws Exception {
        // The first login after setUp's init is expected to report appId "9999". After command 152
        // with "7777", the next login reports "7777".
        Rec<LoginInfo> first = new Rec<>();
        api.login(first);
        assertEquals("9999", first.expect(0, 0).appId);

        initByJs(152, "7777");
        Rec<LoginInfo> second = new Rec<>();
        api.login(second);
        assertEquals("7777", second.expect(0, 0).appId);
    }

    @Test
    public void loginWithNoneStoredIsAGuestLoginThenResumesTheStoredLogin() throws Exception {
        // With no login stored, login creates a guest: userType "guest" and isCreate 1.
        LoginInfo guest = guestLogin();
        assertEquals("guest", guest.userType);
        assertEquals(1, guest.isCreate);

        Rec<LoginInfo> again = new Rec<>();
        // A second login resumes the same userId with isCreate 0 and a new token, so it did not
        // create another guest.
        api.login(again);
        LoginInfo resumed = again.expect(0, 0);
        assertEquals(guest.userId, resumed.userId);
        assertEquals(0, resumed.isCreate);
        assertNotEquals(guest.token, resumed.token);

        // resumed by the stored token: once the server expires it, login fails
        app.server.expireTokens(guest.userId);
        // After expireTokens, the stored-token resume fails with (1, 1) and no data.
        Rec<LoginInfo> expired = new Rec<>();
        api.login(expired);
        assertNull(expired.expect(1, 1));
    }

    @Test
    public void getIdentityForGuestAndThirdPartyAndAnEmptyType() throws Exception {
        // "auto" is passed in and expected back in the identity's params, with a non-empty
        // deviceId added.
        HashMap<String, String> params = new HashMap<>();
        params.put("auto", "true");
        Rec<IdentityInfo> guest = new Rec<>();
        api.getIdentity("tyGuest", params, guest);
        IdentityInfo guestId = guest.expect(0, 3);
        assertEquals("tyGuest", guestId.getType());
        assertEquals("true", guestId.getParams().get("auto"));
        assertFalse(guestId.getParams().get("deviceId").isEmpty());

        // A wechat identity's openId starts with "wechat_", and logging in with it reports that
        // openId as snsId.
        IdentityInfo wechat = identity("wechat");
        String openId = wechat.getParams().get("openId");
        assertTrue(openId, openId.startsWith("wechat_"));
        LoginInfo login = loginBy(wechat);
        assertEquals("wechat", login.userType);
        assertEquals(openId, login.snsId);

        // An empty identity type fails with (1, 4) and no data.
        Rec<IdentityInfo> empty = new Rec<>();
        api.getIdentity("", params, empty);
        assertNull(empty.expect(1, 4));
    }

    @Test
    public void smsIdentityCheckIdentityAndLoginBySms() throws Exception {
        // The code is read off the server, as the user would read it from the SMS.
        String mobile = "13800000001";
        String code = smsCode(mobile, SmsCodeType.LOGIN);
        Rec<IdentityInfo> sms = new Rec<>();
        api.getMobileSmsIdentity(mobile, code, false, sms);
        IdentityInfo identity = sms.expect(0, 3);

        // checkIdentity answers false before any login with this identity and true after the login
        // that created the mobile account.
        Rec<Boolean> before = new Rec<>();
        api.checkIdentity(identity, before);
        assertFalse(before.expect(0, 5));
        LoginInfo login = loginBy(identity);
        assertEquals("mobile", login.userType);
        assertEquals(mobile, login.mobile);
        Rec<Boolean> after = new Rec<>();
        api.checkIdentity(identity, after);
        assertTrue(after.expect(0, 5));

        // otherCode makes a wrong code. The identity is still built (0, 3), and the refusal comes
        // only at login, with message "wrong sms code".
        Rec<IdentityInfo> wrong = new Rec<>();
        api.getMobileSmsIdentity(mobile, otherCode(code), false, wrong);
        Rec<LoginInfo> refused = new Rec<>();
        api.loginByIdentity(wrong.expect(0, 3), refused);
        assertNull(refused.expect(0, 1));
        assertEquals("wrong sms code", refused.response.msg);

        // An empty mobile gives code 10 with first number 0; the server-down test gets code 10
        // with first number 1.
        Rec<Void> noMobile = new Rec<>();
        api.getSmsCode("", SmsCodeType.LOGIN, noMobile);
        noMobile.expect(0, 10);
    }

    @Test
    public void registByMobile() throws Exception {
        // Each test uses its own mobile number.
        String mobile = "13800000002";
        LoginInfo registered = register(mobile);
        assertEquals(mobile, registered.mobile);
        assertEquals("mobile", registered.userType);
        assertEquals(1, registered.isCreate);

        // The code still stored for this mobile builds a valid identity, so the refusal comes from
        // the second registration itself.
        Rec<IdentityInfo> sms = new Rec<>();
        api.getMobileSmsIdentity(mobile, app.server.smsCode(mobile), true, sms);
        Rec<LoginInfo> twice = new Rec<>();
        api.registByMobile(sms.expect(0, 3), twice);
        assertNull(twice.expect(0, 8));
        assertEquals("mobile already registered", twice.response.msg);
    }

    @Test
    public void resetPasswordThenLoginByPassword() throws Exception {
        // Registers first, so the reset below acts on an existing account whose userId can be
        // compared.
        String mobile = "13800000003";
        LoginInfo registered = register(mobile);
        String code = smsCode(mobile, SmsCodeType.RESET_PASSWORD);

        // A wrong code is refused with (0, 20) and no data. The right one answers (0, 19) with the
        // same userId.
        Rec<LoginInfo> wrongCode = new Rec<>();
        api.resetPassword(mobile, otherCode(code), md5("secret1"), wrongCode);
        assertNull(wrongCode.expect(0, 20));
        Rec<LoginInfo> reset = new Rec<>();
        api.resetPassword(mobile, code, md5("secret1"), reset);
        assertEquals(registered.userId, reset.expect(0, 19).userId);

        // a plain password is hashed by the SDK; an md5 one is sent as it is
        Rec<IdentityInfo> plain = new Rec<>();
        // The two logins must both reach the registered account, so the SDK's hashing must give
        // the same md5 as the helper.
        api.getMobilePwdIdentity(mobile, "secret1", false, plain);
        assertEquals(registered.userId, loginBy(plain.expect(0, 3)).userId);
        Rec<IdentityInfo> hashed = new Rec<>();
        api.getMobilePwdIdentity(mobile, md5("secret1"), true, hashed);
        assertEquals(registered.userId, loginBy(hashed.expect(0, 3)).userId);

        // A wrong plain password still builds an identity; the login is refused with "wrong mobile
        // or password".
        Rec<IdentityInfo> wrong = new Rec<>();
        api.getMobilePwdIdentity(mobile, "secret2", false, wrong);
        Rec<LoginInfo> refused = new Rec<>();
        api.loginByIdentity(wrong.expect(0, 3), refused);
        assertNull(refused.expect(0, 1));
        assertEquals("wrong mobile or password", refused.response.msg);
    }

    @Test
    public void loginByIdentityOfASurveyAccountAnswers35() throws Exception {
        // The guest first logs in normally, then the server marks the account as needing a survey.
        IdentityInfo guest = identity("tyGuest");
        LoginInfo login = loginBy(guest);
        app.server.requireSurvey(login.userId);

        // The same identity now answers (1, 35). Its data is a Map whose "url" contains
        // survey?userId= and the account's id.
        Rec<LoginInfo> survey = new Rec<>();
        api.loginByIdentity(guest, survey);
        Object data = survey.expect(1, 35);
        assertEquals("survey required", survey.response.msg);
        assertTrue(String.valueOf(data), String.valueOf(((Map<?, ?>) data).get("url")).contains("survey?userId=" + login.userId));
    }

    @Test
    public void loginByTokenAndItsTokenErrors() throws Exception {
        // Logging in by token hands out a new token for the same userId.
        LoginInfo guest = guestLogin();
        Rec<LoginInfo> byToken = new Rec<>();
        api.loginByToken(new TokenInfo(guest.userId, guest.token), byToken);
        LoginInfo resumed = byToken.expect(0, 0);
        assertEquals(guest.userId, resumed.userId);
        assertNotEquals(guest.token, resumed.token);

        // After expiry, code 37 still returns data that carries the userId. An unknown token gives
        // (1, 1) and no data.
        app.server.expireTokens(guest.userId);
        Rec<LoginInfo> expired = new Rec<>();
        api.loginByToken(new TokenInfo(guest.userId, resumed.token), expired);
        assertEquals(guest.userId, expired.expect(1, 37).userId);

        Rec<LoginInfo> unknown = new Rec<>();
        api.loginByToken(new TokenInfo(guest.userId, "no-such-token"), unknown);
        assertNull(unknown.expect(1, 1));
    }

    @Test
    public void refreshUserInfoListsTheAccountsOfTheDevice() throws Exception {
        // The list holds both accounts, in the order they logged in: guest first, then wechat.
        LoginInfo guest = guestLogin();
        LoginInfo wechat = loginBy(identity("wechat"));
        Rec<UserListInfo> list = new Rec<>();
        api.refreshUserInfo(list);
        UserListInfo info = list.expect(0, 0);
        assertEquals(2, info.userList.size());
        assertEquals(guest.userId, info.userList.get(0).get("userId"));
        assertEquals(wechat.userId, info.userList.get(1).get("userId"));
    }

    @Test
    public void setUserInfoRenames() throws Exception {
        // Needs a logged-in session; the name is expected back in userName with code 34.
        guestLogin();
        HashMap<String, String> extra = new HashMap<>();
        extra.put("level", "3");
        Rec<LoginInfo> set = new Rec<>();
        api.setUserInfo("Hero", extra, set);
        assertEquals("Hero", set.expect(0, 34).userName);
    }

    @Test
    public void setAvatarAndUploadAvatar() throws Exception {
        // setAvatar stores the given path as the avatar unchanged.
        LoginInfo guest = guestLogin();
        Rec<LoginInfo> set = new Rec<>();
        api.setAvatar("/sdcard/avatar.png", set);
        assertEquals("/sdcard/avatar.png", set.expect(0, 30).avatar);

        // (byte) i wraps, so the bytes repeat 0 to 255 then -128 to -1; for example image[300] is
        // (byte) 300 = 44.
        byte[] image = new byte[3000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) i;
        }
        File file = new File(app.activity.getCacheDir(), "avatar.png");
        Files.write(file.toPath(), image);
        Rec<LoginInfo> upload = new Rec<>();
        api.uploadAvatar(file.getPath(), upload);
        String url = upload.expect(0, 30).avatar;
        // The uploaded avatar lives at the server's base URL plus "avatar/" and the userId. A GET
        // must return the same bytes.
        assertEquals(app.server.baseUrl() + "avatar/" + guest.userId, url);
        assertArrayEquals(image, http(url, null));

        // A file that does not exist fails with (1, 29) and no data.
        Rec<LoginInfo> missing = new Rec<>();
        api.uploadAvatar(new File(app.activity.getCacheDir(), "none.png").getPath(), missing);
        assertNull(missing.expect(1, 29));
    }

    @Test
    public void bindSnsToTheLoggedInAccount() throws Exception {
        // The qq identity is bound to the logged-in guest. A later login with it reaches the
        // guest's userId.
        LoginInfo guest = guestLogin();
        IdentityInfo qq = identity("qq");
        Rec<LoginInfo> bind = new Rec<>();
        api.bindSns("qq", qq, bind);
        LoginInfo bound = bind.expect(0, 17);
        assertEquals(guest.userId, bound.userId);
        assertEquals(qq.getParams().get("openId"), bound.snsId);
        assertEquals(guest.userId, loginBy(qq).userId);

        // Logging in as wechat makes it the current account. Binding qq, already the guest's, is
        // refused with (0, 18).
        loginBy(identity("wechat"));
        Rec<LoginInfo> taken = new Rec<>();
        api.bindSns("qq", qq, taken);
        assertNull(taken.expect(0, 18));
        assertEquals("already bound to another account", taken.response.msg);
    }

    @Test
    public void registLoginTypesAndSnsUserInfo() throws Exception {
        // The exact list and order of registered login types is asserted.
        assertEquals(Arrays.asList("shanyan", "wechat", "tyGuest", "qq"), api.getRegistLoginTypes());

        // shanyan's user info has an openId starting "shanyan_" and a non-empty nickName. "weibo"
        // fails with (1, 22).
        Rec<HashMap<String, String>> info = new Rec<>();
        api.getSnsUserInfo("shanyan", info);
        HashMap<String, String> user = info.expect(0, 21);
        assertTrue(user.get("openId"), user.get("openId").startsWith("shanyan_"));
        assertFalse(user.get("nickName").isEmpty());

        Rec<HashMap<String, String>> unknown = new Rec<>();
        api.getSnsUserInfo("weibo", unknown);
        assertNull(unknown.expect(1, 22));
    }

    @Test
    public void switchThirdAccountAndSwitchAccount() throws Exception {
        // switchThirdAccount with null params logs in a new wechat account. The stored login data
        // then names its userId.
        LoginInfo guest = guestLogin();
        Rec<LoginInfo> third = new Rec<>();
        api.switchThirdAccount("wechat", null, third);
        LoginInfo wechat = third.expect(0, 15);
        assertEquals("wechat", wechat.userType);
        assertNotEquals(guest.userId, wechat.userId);
        assertTrue(api.getLoginDataSync(true).contains("\"userId\":\"" + wechat.userId + "\""));

        // switchAccount back to the guest by userId answers (0, 15) and updates the stored login
        // data again.
        Rec<LoginInfo> back = new Rec<>();
        api.switchAccount(guest.userId, back);
        assertEquals(guest.userId, back.expect(0, 15).userId);
        assertTrue(api.getLoginDataSync(true).contains("\"userId\":\"" + guest.userId + "\""));

        // An id never stored and an empty third type both fail with (1, 16).
        Rec<LoginInfo> neverStored = new Rec<>();
        api.switchAccount("99999", neverStored);
        assertNull(neverStored.expect(1, 16));
        Rec<LoginInfo> noType = new Rec<>();
        api.switchThirdAccount("", null, noType);
        assertNull(noType.expect(1, 16));
    }

    @Test
    public void loginDataStoredAndRemoved() throws Exception {
        // The false form is read through the callback and the true form synchronously; the token
        // is read from the true form.
        LoginInfo guest = guestLogin();
        Rec<String> data = new Rec<>();
        api.getLoginData(false, data);
        JSONObject stored = new JSONObject(data.expect(0, 11));
        assertEquals(guest.userId, stored.getString("userId"));
        assertEquals(guest.token, new JSONObject(api.getLoginDataSync(true)).getString("token"));

        // The first remove answers (0, 13) and empties the data. Removing the same id again
        // answers (0, 14).
        Rec<Void> remove = new Rec<>();
        api.removeLoginData(guest.userId, remove);
        remove.expect(0, 13);
        assertEquals("", api.getLoginDataSync(false));
        Rec<Void> again = new Rec<>();
        api.removeLoginData(guest.userId, again);
        again.expect(0, 14);
    }

    @Test
    public void thirdExtendPassesTheServerAnswerOn() throws Exception {
        // thirdExtend passes the server's answer text through as the callback's data.
        guestLogin();
        Rec<String> saved = new Rec<>();
        api.thirdExtend("vip", "1", saved);
        assertEquals("vip saved", saved.expect(0, 0));
    }

    @Test
    public void logoutAccountEndsTheSessionAndSessionCallsThenFail() throws Exception {
        // logoutAccount clears both stored forms at once, before its server request has finished.
        LoginInfo guest = guestLogin();
        api.logoutAccount(guest.userId);
        assertEquals("", api.getLoginDataSync(true));
        assertEquals("", api.getLoginDataSync(false));
        // the server drops the token (the logout request runs in the background)
        String body = new JSONObject().put("userId", guest.userId).put("token", guest.token).toString();
        // Polls every 20 ms, up to 5 s, with Thread.sleep rather than the looper, because the
        // logout request runs off the main thread.
        long end = System.currentTimeMillis() + 5000;
        int code = tokenCheck(body);
        while (code == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            code = tokenCheck(body);
        }
        assertEquals(16, code);

        // Each session call now fails with its own code. thirdExtend instead delivers "not logged
        // in" as data with (0, 1).
        Rec<UserListInfo> list = new Rec<>();
        api.refreshUserInfo(list);
        assertNull(list.expect(0, 1));
        Rec<LoginInfo> info = new Rec<>();
        api.setUserInfo("Hero", new HashMap<String, String>(), info);
        assertNull(info.expect(0, 33));
        Rec<LoginInfo> avatar = new Rec<>();
        api.setAvatar("/sdcard/avatar.png", avatar);
        assertNull(avatar.expect(0, 29));
        Rec<LoginInfo> bind = new Rec<>();
        api.bindSns("qq", identity("qq"), bind);
        assertNull(bind.expect(0, 18));
        Rec<String> extend = new Rec<>();
        api.thirdExtend("vip", "1", extend);
        assertEquals("not logged in", extend.expect(0, 1));
    }

    @Test
    public void checkPermissionsAsksForTheMissingOnes() {
        // The first check returns false and asks for CAMERA. After Robolectric grants it, the same
        // check returns true.
        String[] camera = {Manifest.permission.CAMERA};
        assertFalse(api.checkPermissions(app.activity, camera, "the camera takes your avatar"));
        assertArrayEquals(camera, shadowOf(app.activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(api.checkPermissions(app.activity, camera, "the camera takes your avatar"));
    }

    @Test
    public void serverDownGivesEachCallItsFailureCode() throws Exception {
        // The identity is fetched while the server is still reachable.
        IdentityInfo guest = identity("tyGuest");
        int port;
        // A free port with nothing listening, as in the ad SDK test.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Only the SDK's server URL changes; the harness's server keeps running.
        AloneSdk.getConfigs().setServer("http://127.0.0.1:" + port + "/");

        Rec<LoginInfo> login = new Rec<>();
        // Each call fails with first number 1, and codes 1, 10, 6 and 1 in turn.
        api.login(login);
        assertNull(login.expect(1, 1));
        Rec<Void> sms = new Rec<>();
        api.getSmsCode("13800000004", SmsCodeType.LOGIN, sms);
        assertNull(sms.expect(1, 10));
        Rec<Boolean> check = new Rec<>();
        api.checkIdentity(guest, check);
        assertNull(check.expect(1, 6));
        Rec<LoginInfo> byIdentity = new Rec<>();
        api.loginByIdentity(guest, byIdentity);
        assertNull(byIdentity.expect(1, 1));
    }

    @Test
    public void jsLoginCommand153SendsTheUsersFields() throws Exception {
        // The data is a JSON string inside the command JSON, so its quotes are escaped once more.
        JSBridgeUtil.JSInterface("{\"cmd\":153,\"data\":\"{\\\"logintype\\\":\\\"tyGuest\\\",\\\"auto\\\":\\\"true\\\"}\"}");
        JSONObject event = app.await("login");
        assertEquals(0, event.getInt("result"));
        // The event's data is URL-encoded JSON and is decoded before parsing.
        JSONObject user = new JSONObject(URLDecoder.decode(event.getString("data"), "UTF-8"));
        assertEquals("guest", user.getString("userType"));
        assertEquals(1, user.getInt("isCreate"));
        assertFalse(user.getString("token").isEmpty());
        String userId = user.getString("userId");
        // The user list's first entry is the user who just logged in.
        JSONArray userList = user.getJSONArray("userList");
        assertEquals(userId, userList.getJSONObject(0).getString("userId"));

        // a survey account: the login event carries code 35
        app.server.requireSurvey(userId);
        // The same guest login now carries 35 as the login event's result.
        JSBridgeUtil.JSInterface("{\"cmd\":153,\"data\":\"{\\\"logintype\\\":\\\"tyGuest\\\"}\"}");
        assertEquals(35, app.await("login").getInt("result"));

        // no login type: the identity fails, JS hears it under "callback" with the status
        JSBridgeUtil.JSInterface("{\"cmd\":153,\"data\":\"{\\\"auto\\\":\\\"true\\\"}\"}");
        // With no logintype, JS hears result 1 under "callback" rather than "login".
        assertEquals(1, app.await("callback").getInt("result"));

        // a login type no sign-in offers: the SDK's message quotes it, and JS reads it as it was written
        JSBridgeUtil.JSInterface(new JSONObject().put("cmd", 153).put("data", "{\"logintype\":\"\\\"qq\\\"\"}").toString());
        // Built with JSONObject, so the quotes inside the logintype value survive. The message
        // quotes the value exactly as it was written.
        assertEquals("login type not available: \"qq\"", app.await("callback").getString("desc"));
    }

    @Test
    public void jsLogoutCommand3EndsTheSession() throws Exception {
        // The wechat login stores data; logout command 3 must clear both forms.
        JSBridgeUtil.JSInterface("{\"cmd\":153,\"data\":\"{\\\"logintype\\\":\\\"wechat\\\"}\"}");
        assertEquals(0, app.await("login").getInt("result"));
        assertFalse(api.getLoginDataSync(true).isEmpty());

        JSBridgeUtil.JSInterface("{\"cmd\":3,\"data\":\"{\\\"sdkname\\\":\\\"wechat\\\"}\"}");
        assertEquals(0, app.await("logout").getInt("result"));
        assertEquals("", api.getLoginDataSync(true));
        assertEquals("", api.getLoginDataSync(false));
    }

    // ---- helpers ----

    private LoginInfo guestLogin() throws Exception {
        // Expects success (0, 0); callers rely on no login being stored beforehand.
        Rec<LoginInfo> login = new Rec<>();
        api.login(login);
        return login.expect(0, 0);
    }

    /**
     * Null params; expects an identity with (0, 3).
     */
    private IdentityInfo identity(String type) throws Exception {
        Rec<IdentityInfo> identity = new Rec<>();
        api.getIdentity(type, null, identity);
        return identity.expect(0, 3);
    }

    private LoginInfo loginBy(IdentityInfo identity) throws Exception {
        Rec<LoginInfo> login = new Rec<>();
        api.loginByIdentity(identity, login);
        return login.expect(0, 0);
    }

    /** Asks the server for a code and reads it as the user would from the SMS. */
    private String smsCode(String mobile, SmsCodeType type) throws Exception {
        // A successful send answers (0, 9) with no data.
        Rec<Void> sent = new Rec<>();
        api.getSmsCode(mobile, type, sent);
        assertNull(sent.expect(0, 9));
        return app.server.smsCode(mobile);
    }

    /**
     * Uses the REGIST code type and true, and expects (0, 7) with the new account.
     */
    private LoginInfo register(String mobile) throws Exception {
        Rec<IdentityInfo> sms = new Rec<>();
        api.getMobileSmsIdentity(mobile, smsCode(mobile, SmsCodeType.REGIST), true, sms);
        Rec<LoginInfo> regist = new Rec<>();
        api.registByMobile(sms.expect(0, 3), regist);
        return regist.expect(0, 7);
    }

    /**
     * Adds one and wraps at a million, zero-padded to six digits: "012345" becomes "012346" and
     * "999999" becomes "000000".
     */
    private static String otherCode(String code) {
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
    }

    /**
     * BigInteger with signum 1 keeps the digest positive. %032x pads back the leading zeros it
     * drops, so the hash is always 32 hex digits.
     */
    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** GET url, or POST the JSON body to it; the reply's bytes. */
    private static byte[] http(String url, String body) throws Exception {
        // A body makes this a POST with a JSON content type; a null body makes it a GET.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reads to end of stream in 4 KB chunks; getInputStream throws on an HTTP error status.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The server's code for a session call with this userId and token (16: token unknown). */
    private int tokenCheck(String body) throws Exception {
        // Posts the userId and token to the user_list endpoint and reads only the reply's "code"
        // field.
        return new JSONObject(new String(http(app.server.baseUrl() + "api/account/user_list", body),
                StandardCharsets.UTF_8)).getInt("code");
    }

}
