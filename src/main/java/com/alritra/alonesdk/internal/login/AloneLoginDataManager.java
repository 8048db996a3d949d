package com.alritra.alonesdk.internal.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.data.server.Result;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The logins kept on this device, in the app's SharedPreferences "alone_sdk_login": key
 * "login_<userId>" holds one AloneLoginDataWrapper as JSON, key "last_user_id" the user id of the
 * latest login.
 */
public class AloneLoginDataManager {

    static final String PREFS = "alone_sdk_login";
    static final String KEY_LAST = "last_user_id";
    static final String KEY_LOGIN_PREFIX = "login_";

    private final Gson gson = new Gson();

    private AloneLoginDataManager() {
    }

    public static AloneLoginDataManager get() {
        return CREATOR.INS;
    }

    private SharedPreferences prefs() {
        return Configs.ctx().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stores a login and makes it the latest.
     */
    public synchronized void save(LoginInfo info) {
        AloneLoginDataWrapper wrapper = new AloneLoginDataWrapper(info.userId, info.token, gson.toJson(info));
        prefs().edit()
                .putString(KEY_LOGIN_PREFIX + info.userId, gson.toJson(wrapper))
                .putString(KEY_LAST, info.userId)
                .apply();
    }

    /**
     * The stored login of userId, or null.
     */
    public synchronized AloneLoginDataWrapper find(String userId) {
        String json = prefs().getString(KEY_LOGIN_PREFIX + userId, null);
        return json == null ? null : gson.fromJson(json, AloneLoginDataWrapper.class);
    }

    /**
     * Drops the stored login of userId; false when there was none.
     */
    public synchronized boolean remove(String userId) {
        SharedPreferences sp = prefs();
        if (!sp.contains(KEY_LOGIN_PREFIX + userId)) {
            return false;
        }
        SharedPreferences.Editor editor = sp.edit().remove(KEY_LOGIN_PREFIX + userId);
        if (userId.equals(sp.getString(KEY_LAST, null))) {
            editor.remove(KEY_LAST);
        }
        editor.apply();
        return true;
    }

    /**
     * Emits the latest stored login, or AloneLoginDataWrapper.EMPTY.
     */
    public Observable<AloneLoginDataWrapper> getLast() {
        return Observable.fromCallable(new Callable<AloneLoginDataWrapper>() {
            @Override
            public AloneLoginDataWrapper call() {
                String last = prefs().getString(KEY_LAST, null);
                AloneLoginDataWrapper wrapper = TextUtils.isEmpty(last) ? null : find(last);
                return wrapper == null ? AloneLoginDataWrapper.EMPTY : wrapper;
            }
        });
    }

    public Observable<String> getLoginData(final boolean isNeedPay) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return getLoginDataSync(isNeedPay);
            }
        });
    }

    /**
     * The LoginInfo JSON of a login, "" when there is none. isNeedPay asks for the session that can
     * pay, i.e. the account logged in now; otherwise the latest stored login is given, logged in
     * now or not.
     */
    public String getLoginDataSync(boolean isNeedPay) {
        if (isNeedPay) {
            LoginInfo info = AloneLoginStatus.get().getLoginInfo();
            return info == null ? "" : gson.toJson(info);
        }
        AloneLoginDataWrapper last = getLast().toBlocking().first();
        return last == AloneLoginDataWrapper.EMPTY ? "" : last.getLoginInfo();
    }

    /**
     * key is the user id of a stored login; the Result is not ok when none is stored under it.
     */
    public Observable<Result<Void>> removeLoginData(final String key) {
        return Observable.fromCallable(new Callable<Result<Void>>() {
            @Override
            public Result<Void> call() {
                if (remove(key)) {
                    return new Result<>(0, "", null);
                }
                return new Result<>(1, "no login data for " + key, null);
            }
        });
    }

    private static final class CREATOR {
        private static final AloneLoginDataManager INS = new AloneLoginDataManager();
    }
}
