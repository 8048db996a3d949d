/*
 * Declares the calls only. Most methods are asynchronous and deliver a typed result through a
 * Callback, while getLoginDataSync, getRegistLoginTypes, getGlobalCallback and checkPermissions
 * return their result directly, and exitGame, logoutAccount and setTimeout take no callback.
 */
package com.alritra.alonesdk;

import android.content.Context;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.login.SmsCodeType;
import com.alritra.alonesdk.pay.PayReq;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The account, pay and share API the game calls. Results come back through the Callback with an
 * operation code (see AloneApiImpl).
 */
public interface AloneApi {

    void login(Callback<LoginInfo> callback);

    void getMobileSmsIdentity(String mobile, String code, boolean isRegist, Callback<IdentityInfo> callback);

    void getMobilePwdIdentity(String mobile, String pwdMD5, boolean isMd5, Callback<IdentityInfo> callback);

    void getIdentity(String thirdLoginType, HashMap<String, String> thirdLoginParam, Callback<IdentityInfo> callback);

    /**
     * Takes the same IdentityInfo type the three identity getters produce and reports a Boolean.
     */
    void checkIdentity(IdentityInfo loginIdentity, Callback<Boolean> callback);

    /**
     * loginByIdentity, registByMobile and bindSns also take an IdentityInfo, so a getter's
     * identity can feed any of them.
     */
    void loginByIdentity(IdentityInfo loginIdentity, Callback<LoginInfo> callback);

    void refreshUserInfo(Callback<UserListInfo> callback);

    void registByMobile(IdentityInfo smsIdentity, Callback<LoginInfo> callback);

    void bindSns(String thirdLoginType, IdentityInfo loginIdentity, Callback<LoginInfo> callback);

    void getSnsUserInfo(String thirdLoginType, Callback<HashMap<String, String>> callback);

    void resetPassword(String mobile, String smsCode, String passwordMd5, Callback<LoginInfo> callback);

    void getSmsCode(String mobile, SmsCodeType smsCodeType, Callback<Void> callback);

    void getLoginData(boolean isNeedPay, Callback<String> callback);

    /**
     * Synchronous counterpart of getLoginData: same flag, with the String returned directly
     * instead of through a callback.
     */
    String getLoginDataSync(boolean isNeedPay);

    void removeLoginData(String key, Callback<Void> callback);

    void switchThirdAccount(String nextLoginType, HashMap<String, String> loginTypeParam, Callback<LoginInfo> callback);

    void switchAccount(String uid, Callback<LoginInfo> callback);

    void setAvatar(String imagePath, Callback<LoginInfo> callback);

    void uploadAvatar(String imagePath, Callback<LoginInfo> callback);

    void setUserInfo(String nickname, HashMap<String, String> userInfoMap, Callback<LoginInfo> callback);

    List<String> getRegistLoginTypes();

    /**
     * pay and consume take the same PayReq and both report a String.
     */
    void pay(PayReq req, Callback<String> callback);

    void consume(PayReq req, Callback<String> callback);

    /**
     * Paired with getGlobalCallback, which returns a Callback of the same String type.
     */
    void setGlobalCallback(Callback<String> callback);

    Callback<String> getGlobalCallback();

    /**
     * The three share calls take one ShareData, report a String and share one signature.
     */
    void shareUrl(ShareData shareData, Callback<String> callback);

    void sharePic(ShareData shareData, Callback<String> callback);

    void shareApplets(ShareData shareData, Callback<String> callback);

    void exitGame(String message);

    void logoutAccount(String uid);

    void loginByToken(TokenInfo tokenInfo, Callback<LoginInfo> callback);

    /**
     * Takes a Context and a reminder text alongside the permission names and answers synchronously
     * with a boolean.
     */
    boolean checkPermissions(Context context, String[] permissions, String remind);

    void thirdExtend(String key, String value, Callback<String> callback);

    /**
     * Three durations in one TimeUnit, ordered connect, write, read; for example 10, 30, 30 with
     * SECONDS.
     */
    void setTimeout(long connectTimeout, long writeTimeout, long readTimeout, TimeUnit unit);
}
