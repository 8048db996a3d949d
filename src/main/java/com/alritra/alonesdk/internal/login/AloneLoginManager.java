/*
 * Turns login requests into Observable chains. An identity (guest device id, mobile SMS, mobile
 * password or third-party sign-in) is built first, then sent through AloneLoginReqManager, and the
 * raw reply is converted by toLoginResult. In this class, toLoginResult is where a successful
 * login becomes the AloneLoginStatus session and is saved by AloneLoginDataManager. Survey replies
 * and refused tokens are thrown as errors before that step, so they do not change the session.
 * Most account calls below pass straight to AloneLoginReqManager. The class is a singleton held by
 * CREATOR, and its one Gson instance serves all calls.
 */
package com.alritra.alonesdk.internal.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.TokenError;
import com.alritra.alonesdk.internal.exception.TokenSurveyError;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Login flows: identities, logins against the account server, and the account's own requests. A
 * successful login becomes the AloneLoginStatus and is stored by AloneLoginDataManager.
 */
public class AloneLoginManager {

    /**
     * Server code: the account must pass a survey first.
     */
    public static final int CODE_SURVEY = 30;
    /**
     * Server codes of login_token: the token was replaced or expired (17), or is unknown (16).
     */
    public static final int CODE_TOKEN_EXPIRED = 17;
    /**
     * Both token codes are checked only for token logins. An identity login that returns 16 or 17
     * comes back as a plain not-ok Result.
     */
    public static final int CODE_TOKEN_UNKNOWN = 16;

    /**
     * getIdentity handles tyGuest locally. The other two types label the identities built by
     * getMobileSmsIdentity and getMobilePwdIdentity.
     */
    public static final String TYPE_GUEST = "tyGuest";
    public static final String TYPE_MOBILE_SMS = "mobileSms";
    public static final String TYPE_MOBILE_PWD = "mobilePwd";

    private final Gson gson = new Gson();

    private AloneLoginManager() {
    }

    public static AloneLoginManager get() {
        return CREATOR.INS;
    }

    /**
     * The latest stored login resumes by its token; with none stored, a guest login.
     */
    public Observable<LoginInfo> autoLogin() {
        // getLast reads the preferences when subscribed, so the choice between resuming a token
        // and logging in as guest is made per subscription, not when autoLogin is called.
        return AloneLoginDataManager.get().getLast()
                .flatMap(new Func1<AloneLoginDataWrapper, Observable<Result<LoginInfo>>>() {
                    @Override
                    public Observable<Result<LoginInfo>> call(AloneLoginDataWrapper last) {
                        // Comparing by identity with EMPTY works because getLast returns that very
                        // instance when nothing is stored.
                        if (last == AloneLoginDataWrapper.EMPTY) {
                            return loginByIdentity(guestIdentity(null));
                        }
                        // A stored token that the server refuses surfaces as TokenError here.
                        // There is no fallback to a guest login.
                        return loginByTokenAndSync(new TokenInfo(last.getId(), last.getToken()));
                    }
                })
                .map(new Func1<Result<LoginInfo>, LoginInfo>() {
                    @Override
                    public LoginInfo call(Result<LoginInfo> result) {
                        // A not-ok reply, or one with no data, ends the chain with an
                        // IllegalStateException whose message is the server info, so subscribers
                        // see an error and never a not-ok LoginInfo.
                        if (!result.isOk() || result.getData() == null) {
                            throw new IllegalStateException(result.getInfo());
                        }
                        return result.getData();
                    }
                });
    }

    private IdentityInfo guestIdentity(HashMap<String, String> extra) {
        HashMap<String, String> params = new HashMap<>();
        // Caller params go in first, so the deviceId put below overrides any deviceId key they
        // carry.
        if (extra != null) {
            params.putAll(extra);
        }
        // Configs.device() is set by Configs.init, so a guest identity needs the injector to have
        // run first.
        params.put("deviceId", Configs.device().getDeviceId());
        return new IdentityInfo(TYPE_GUEST, params);
    }

    /**
     * The identity is built at once and emitted by just, with mobile and code as its only params.
     */
    public Observable<IdentityInfo> getMobileSmsIdentity(String mobile, String code, boolean isRegist) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        return Observable.just(new IdentityInfo(TYPE_MOBILE_SMS, params));
    }

    /**
     * The password is sent as md5 hex; isMd5 false means pwdMD5 is still plain and is hashed here.
     */
    public Observable<IdentityInfo> getMobilePwdIdentity(final String mobile, final String pwdMD5, final boolean isMd5) {
        // fromCallable defers the hashing until subscription, so an MD5 failure arrives through
        // onError instead of being thrown to the caller.
        return Observable.fromCallable(new Callable<IdentityInfo>() {
            @Override
            public IdentityInfo call() throws Exception {
                HashMap<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("password", isMd5 ? pwdMD5 : md5(pwdMD5));
                return new IdentityInfo(TYPE_MOBILE_PWD, params);
            }
        });
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the 16 digest bytes as unsigned, and %032x pads with
        // leading zeros. Without the padding, a digest whose first byte is 0x0F would lose its
        // leading zero and give 31 characters.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * tyGuest comes from the device id; any other type signs in through ThirdSDKManager. The
     * caller's params go into the identity, under the credentials.
     */
    public Observable<IdentityInfo> getIdentity(final String loginType, final HashMap<String, String> loginParam) {
        // A null or empty type fails as an error Observable rather than a thrown exception, so the
        // subscriber's onError handles it.
        if (TextUtils.isEmpty(loginType)) {
            return Observable.error(new IllegalArgumentException("login type is empty"));
        }
        if (TYPE_GUEST.equals(loginType)) {
            return Observable.fromCallable(new Callable<IdentityInfo>() {
                @Override
                public IdentityInfo call() {
                    return guestIdentity(loginParam);
                }
            });
        }
        // Every non-guest type, including mobileSms and mobilePwd, goes to the third-party
        // invoker, and the credential map it emits becomes the identity params.
        return ThirdSDKManager.get().getInvoker().getUserInfo(loginType)
                .map(new Func1<HashMap<String, String>, IdentityInfo>() {
                    @Override
                    public IdentityInfo call(HashMap<String, String> credentials) {
                        HashMap<String, String> params = new HashMap<>();
                        if (loginParam != null) {
                            params.putAll(loginParam);
                        }
                        // Credentials are put last, so a key present in both maps keeps the
                        // third-party value.
                        params.putAll(credentials);
                        return new IdentityInfo(loginType, params);
                    }
                });
    }

    /**
     * A survey reply fails with TokenSurveyError.
     */
    public Observable<Result<LoginInfo>> loginByIdentity(IdentityInfo identity) {
        return AloneLoginReqManager.get().login(identity)
                .map(new Func1<Result<JsonElement>, Result<LoginInfo>>() {
                    @Override
                    public Result<LoginInfo> call(Result<JsonElement> raw) {
                        // false means codes 16 and 17 are not treated as errors for identity
                        // logins.
                        return toLoginResult(raw, false);
                    }
                });
    }

    /**
     * Logs in by a stored token and stores the new token ("sync"). A survey reply fails with
     * TokenSurveyError, a refused token (17 or 16) with TokenError.
     */
    public Observable<Result<LoginInfo>> loginByTokenAndSync(TokenInfo tokenInfo) {
        return AloneLoginReqManager.get().loginToken(tokenInfo)
                .map(new Func1<Result<JsonElement>, Result<LoginInfo>>() {
                    @Override
                    public Result<LoginInfo> call(Result<JsonElement> raw) {
                        return toLoginResult(raw, true);
                    }
                });
    }

    /**
     * The survey data is handed on as a Map, as it is no LoginInfo.
     */
    private Result<LoginInfo> toLoginResult(Result<JsonElement> raw, boolean byToken) {
        JsonElement data = raw.getData();
        // The survey check comes first because its data is not a LoginInfo. Gson reads it into
        // Object, which gives plain maps, lists and values.
        if (raw.getCode() == CODE_SURVEY) {
            throw new TokenSurveyError(raw.getInfo(), new Result<>(raw.getCode(), raw.getInfo(),
                    data == null ? null : gson.fromJson(data, Object.class)));
        }
        // Both null data and a JSON null give a null LoginInfo, which the ok check below then does
        // not save.
        LoginInfo info = data == null || data.isJsonNull() ? null : gson.fromJson(data, LoginInfo.class);
        Result<LoginInfo> result = new Result<>(raw.getCode(), raw.getInfo(), info);
        // This is thrown before the session update, so a refused token leaves the current session
        // and the stored logins untouched. The Result inside the error keeps the code and info for
        // the caller.
        if (byToken && (raw.getCode() == CODE_TOKEN_EXPIRED || raw.getCode() == CODE_TOKEN_UNKNOWN)) {
            throw new TokenError(raw.getInfo(), result);
        }
        // Only an ok reply with data becomes the session. It is also saved as the latest stored
        // login, which the next autoLogin resumes.
        if (result.isOk() && info != null) {
            AloneLoginStatus.get().setLogin(info);
            AloneLoginDataManager.get().save(info);
        }
        return result;
    }

    /**
     * Passes the request through, and the returned list is not stored by this class.
     */
    public Observable<Result<UserListInfo>> refreshUserInfo() {
        return AloneLoginReqManager.get().userList();
    }

    /**
     * Registration results are returned as they arrive, and this class neither sets the session
     * nor saves them.
     */
    public Observable<Result<LoginInfo>> registByMobile(IdentityInfo smsIdentity) {
        return AloneLoginReqManager.get().registMobile(smsIdentity);
    }

    public Observable<Result<LoginInfo>> bindSns(String thirdLoginType, IdentityInfo identity) {
        return AloneLoginReqManager.get().bindSns(thirdLoginType, identity);
    }

    public Observable<Result<LoginInfo>> resetPassword(String mobile, String smsCode, String passwordMd5) {
        return AloneLoginReqManager.get().resetPassword(mobile, smsCode, passwordMd5);
    }

    /**
     * Builds the identity of the next login type, then logs in with it. A survey reply fails with
     * TokenSurveyError, and an ok reply with data replaces the current session.
     */
    public Observable<Result<LoginInfo>> switchThirdAccount(String nextLoginType, HashMap<String, String> loginTypeParam) {
        return getIdentity(nextLoginType, loginTypeParam)
                .flatMap(new Func1<IdentityInfo, Observable<Result<LoginInfo>>>() {
                    @Override
                    public Observable<Result<LoginInfo>> call(IdentityInfo identity) {
                        return loginByIdentity(identity);
                    }
                });
    }

    /**
     * Resumes the stored login of uid by its token; fails when none is stored.
     */
    public Observable<Result<LoginInfo>> switchAccount(final String uid) {
        // The lookup runs at subscription. An unknown uid ends the chain with
        // IllegalArgumentException before any request is sent.
        return Observable.fromCallable(new Callable<AloneLoginDataWrapper>() {
            @Override
            public AloneLoginDataWrapper call() {
                AloneLoginDataWrapper stored = AloneLoginDataManager.get().find(uid);
                if (stored == null) {
                    throw new IllegalArgumentException("no stored login for " + uid);
                }
                return stored;
            }
        }).flatMap(new Func1<AloneLoginDataWrapper, Observable<Result<LoginInfo>>>() {
            @Override
            public Observable<Result<LoginInfo>> call(AloneLoginDataWrapper stored) {
                // Only the stored id and token are used. When the reply is ok with data, save
                // overwrites the stored LoginInfo JSON under the returned userId.
                return loginByTokenAndSync(new TokenInfo(stored.getId(), stored.getToken()));
            }
        });
    }

    public Observable<Result<LoginInfo>> updateAvatar(String imagePath, boolean upload) {
        return AloneLoginReqManager.get().avatar(imagePath, upload);
    }

    public Observable<Result<LoginInfo>> setUserInfo(String nickname, HashMap<String, String> userInfoMap) {
        return AloneLoginReqManager.get().userInfo(nickname, userInfoMap);
    }

    public Observable<Result<Void>> thirdExtend(String key, String value) {
        return AloneLoginReqManager.get().thirdExtend(key, value);
    }

    /**
     * The game is leaving: the session ends here; the stored login stays for the next autoLogin.
     */
    public void exitGame(String message) {
        // The uid is logged before clear() ends the session.
        SDKLog.i("exitGame: " + message + ", session of " + AloneLoginStatus.get().getUid() + " ends");
        AloneLoginStatus.get().clear();
    }

    /**
     * Logs out the account logged in now (uid is only logged): the session ends, its stored login
     * is dropped and the server drops its token.
     */
    public void logoutAccount(String uid) {
        // userId and token are read before clear(), because the logout request below needs them
        // after the session is gone.
        final String userId = AloneLoginStatus.get().getUid();
        final String token = AloneLoginStatus.get().getToken();
        SDKLog.i("logoutAccount " + uid + ", session of " + userId);
        AloneLoginStatus.get().clear();
        // With no session there is nothing to drop locally or on the server.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The stored login is dropped before the request and regardless of its reply, so a failed
        // logout request still leaves no resumable login on this device.
        AloneLoginDataManager.get().remove(userId);
        // The request's outcome is only logged, and logoutAccount does not wait for it.
        AloneLoginReqManager.get().logout(userId, token).subscribe(new Subscriber<Result<Void>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e("logout of " + userId + " failed: " + e.getMessage(), e);
            }

            @Override
            public void onNext(Result<Void> result) {
                SDKLog.i("logout of " + userId + ": " + result);
            }
        });
    }

    /**
     * Holder class: INS is created on the first call to get(), under the JVM's
     * class-initialization guarantee.
     */
    private static final class CREATOR {
        private static final AloneLoginManager INS = new AloneLoginManager();
    }
}
