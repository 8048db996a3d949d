/*
 * Builds and sends the account server's request bodies, each wrapped in a deferred Observable so
 * the body is assembled only when someone subscribes. Every request starts from baseBody, which
 * holds the client, app and device ids. Calls that act on the signed-in account start from
 * sessionBody instead, which adds the userId and token that AloneLoginStatus holds at subscription
 * time. Each call then adds its own fields and hands the map to the matching AloneService method
 * from service(). Subscribing twice rebuilds the body and asks the service again, so any session
 * change made in between is picked up.
 */
package com.alritra.alonesdk.internal.login;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.config.DeviceConfig;
import com.alritra.alonesdk.internal.data.info.CheckInfo;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.server.AloneService;
import com.alritra.alonesdk.internal.data.server.ApiUtil;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.login.SmsCodeType;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import rx.Observable;
import rx.functions.Func0;

/**
 * The raw requests to the account server (POST api/account/<op>, JSON body). Each body carries
 * clientId, appId and deviceId; calls for the logged-in account add its userId and token. Bodies are
 * built when the Observable is subscribed.
 */
public class AloneLoginReqManager {

    /**
     * Private, so the only instance is the one CREATOR holds.
     */
    private AloneLoginReqManager() {
    }

    public static AloneLoginReqManager get() {
        // The holder class is initialised on the first get(), and JVM class initialisation makes
        // that one-time creation thread-safe.
        return CREATOR.INS;
    }

    /**
     * The service at AloneConfig's server.
     */
    public AloneService service() {
        // The server address is read from the configs on every call rather than kept in a field,
        // so each subscription uses whatever server the configs hold at that moment.
        return ApiUtil.getRetrofit(false, AloneSdk.getConfigs().getServer()).create(AloneService.class);
    }

    public HashMap<String, Object> baseBody() {
        HashMap<String, Object> body = new HashMap<>();
        DeviceConfig device = Configs.device();
        // A missing clientId or appId is sent as "" rather than null, so these keys always carry a
        // string.
        body.put("clientId", nullToEmpty(AloneSdk.getConfigs().getClientId()));
        body.put("appId", nullToEmpty(AloneSdk.getConfigs().getAppId()));
        // With no DeviceConfig the deviceId is ""; otherwise it is whatever the config returns.
        body.put("deviceId", device == null ? "" : device.getDeviceId());
        return body;
    }

    /**
     * baseBody plus the userId and token of the account logged in now ("" when none).
     */
    public HashMap<String, Object> sessionBody() {
        HashMap<String, Object> body = baseBody();
        // AloneLoginStatus gives "" for both userId and token when nobody is logged in, so a
        // session call made while logged out still sends both keys, empty.
        body.put("userId", AloneLoginStatus.get().getUid());
        body.put("token", AloneLoginStatus.get().getToken());
        return body;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public Observable<Result<Void>> getSmsCode(final String mobile, final SmsCodeType type) {
        return Observable.defer(new Func0<Observable<Result<Void>>>() {
            @Override
            public Observable<Result<Void>> call() {
                HashMap<String, Object> body = baseBody();
                body.put("mobile", mobile);
                // A null type puts a null value under "type", since HashMap accepts null values;
                // otherwise the enum's name is sent, for example "RESET_PASSWORD".
                body.put("type", type == null ? null : type.name());
                return service().smsCode(body);
            }
        });
    }

    public Observable<Result<CheckInfo>> checkIdentity(final IdentityInfo identity) {
        return Observable.defer(new Func0<Observable<Result<CheckInfo>>>() {
            @Override
            public Observable<Result<CheckInfo>> call() {
                HashMap<String, Object> body = baseBody();
                body.put("identity", identity);
                return service().checkIdentity(body);
            }
        });
    }

    public Observable<Result<JsonElement>> login(final IdentityInfo identity) {
        return Observable.defer(new Func0<Observable<Result<JsonElement>>>() {
            @Override
            public Observable<Result<JsonElement>> call() {
                HashMap<String, Object> body = baseBody();
                body.put("identity", identity);
                // Uses baseBody, not sessionBody, because this call is what creates a session.
                return service().login(body);
            }
        });
    }

    public Observable<Result<JsonElement>> loginToken(final TokenInfo tokenInfo) {
        return Observable.defer(new Func0<Observable<Result<JsonElement>>>() {
            @Override
            public Observable<Result<JsonElement>> call() {
                HashMap<String, Object> body = baseBody();
                // Takes userId and token from the given TokenInfo instead of the current session,
                // so a stored token can be replayed before AloneLoginStatus holds anything. A null
                // tokenInfo fails here, at subscription, not when loginToken is called.
                body.put("userId", tokenInfo.userId);
                body.put("token", tokenInfo.token);
                return service().loginToken(body);
            }
        });
    }

    public Observable<Result<LoginInfo>> registMobile(final IdentityInfo identity) {
        return Observable.defer(new Func0<Observable<Result<LoginInfo>>>() {
            @Override
            public Observable<Result<LoginInfo>> call() {
                HashMap<String, Object> body = baseBody();
                body.put("identity", identity);
                return service().registMobile(body);
            }
        });
    }

    public Observable<Result<LoginInfo>> bindSns(final String snsType, final IdentityInfo identity) {
        return Observable.defer(new Func0<Observable<Result<LoginInfo>>>() {
            @Override
            public Observable<Result<LoginInfo>> call() {
                // Binds to the account logged in now, so a login must come first or userId and
                // token go out as "".
                HashMap<String, Object> body = sessionBody();
                body.put("snsType", snsType);
                body.put("identity", identity);
                return service().bindSns(body);
            }
        });
    }

    public Observable<Result<LoginInfo>> resetPassword(final String mobile, final String code,
                                                       final String passwordMd5) {
        return Observable.defer(new Func0<Observable<Result<LoginInfo>>>() {
            @Override
            public Observable<Result<LoginInfo>> call() {
                HashMap<String, Object> body = baseBody();
                body.put("mobile", mobile);
                body.put("code", code);
                // The value goes out under "password" exactly as passed; no hashing happens here.
                body.put("password", passwordMd5);
                return service().resetPassword(body);
            }
        });
    }

    public Observable<Result<UserListInfo>> userList() {
        return Observable.defer(new Func0<Observable<Result<UserListInfo>>>() {
            @Override
            public Observable<Result<UserListInfo>> call() {
                // Only the session fields are sent, so the reply depends on which account is
                // logged in when this is subscribed.
                return service().userList(sessionBody());
            }
        });
    }

    /**
     * upload false sends the image path as it is; upload true sends the file's content in base64.
     */
    public Observable<Result<LoginInfo>> avatar(final String imagePath, final boolean upload) {
        return Observable.defer(new Func0<Observable<Result<LoginInfo>>>() {
            @Override
            public Observable<Result<LoginInfo>> call() {
                HashMap<String, Object> body = sessionBody();
                if (upload) {
                    try {
                        // Reads the whole file into memory and sends it as one unwrapped base64
                        // string; for example, 3 bytes become 4 characters. NO_WRAP keeps line
                        // breaks out of the JSON value.
                        body.put("image", Base64.encodeToString(readFile(imagePath), Base64.NO_WRAP));
                    } catch (IOException e) {
                        // A read failure becomes an error on the returned Observable, and no
                        // request is sent.
                        return Observable.error(e);
                    }
                } else {
                    body.put("image", imagePath);
                }
                // The "upload" flag tells the server whether "image" holds a path or file content.
                body.put("upload", upload);
                return service().avatar(body);
            }
        });
    }

    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8192-byte chunks until read returns -1, so files of any size are read
            // fully.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closing in finally releases the file even when a read throws.
            in.close();
        }
    }

    public Observable<Result<LoginInfo>> userInfo(final String nickname, final HashMap<String, String> extra) {
        return Observable.defer(new Func0<Observable<Result<LoginInfo>>>() {
            @Override
            public Observable<Result<LoginInfo>> call() {
                HashMap<String, Object> body = sessionBody();
                body.put("nickname", nickname);
                // A null nickname or extra is put into the body as null, not omitted from the map.
                body.put("extra", extra);
                return service().userInfo(body);
            }
        });
    }

    public Observable<Result<Void>> thirdExtend(final String key, final String value) {
        return Observable.defer(new Func0<Observable<Result<Void>>>() {
            @Override
            public Observable<Result<Void>> call() {
                HashMap<String, Object> body = sessionBody();
                body.put("key", key);
                body.put("value", value);
                return service().thirdExtend(body);
            }
        });
    }

    public Observable<Result<Void>> logout(final String userId, final String token) {
        return Observable.defer(new Func0<Observable<Result<Void>>>() {
            @Override
            public Observable<Result<Void>> call() {
                HashMap<String, Object> body = baseBody();
                // Sends the given pair rather than the current session, so this request does not
                // depend on what AloneLoginStatus holds when it is subscribed.
                body.put("userId", userId);
                body.put("token", token);
                return service().logout(body);
            }
        });
    }

    private static final class CREATOR {
        private static final AloneLoginReqManager INS = new AloneLoginReqManager();
    }
}
