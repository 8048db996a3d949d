/*
 * Turns the login, identity, account, payment, exchange and share streams of several internal
 * managers into callback calls for the public AloneApi. Each async method subscribes once to a
 * manager's stream. It maps each emission or error to a status and a Response that carries a
 * numeric operation code, a message and a payload, then logs the error's stack trace. A few
 * methods are synchronous pass-throughs that return a value or fire an action with no callback at
 * all. The only shared state is the process-wide instance and its global callback slot, which this
 * class stores and returns but never invokes.
 */
package com.alritra.alonesdk.internal;

import android.content.Context;

import com.google.gson.Gson;
import com.alritra.alonesdk.AloneApi;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.TYResultSubscriber;
import com.alritra.alonesdk.TYSubscriber;
import com.alritra.alonesdk.internal.data.info.CheckInfo;
import com.alritra.alonesdk.internal.data.info.ConsumeInfo;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.server.ApiUtil;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.alonesdk.internal.exception.ErrorUtil;
import com.alritra.alonesdk.internal.exception.OrderSurveyError;
import com.alritra.alonesdk.internal.exception.PayCancel;
import com.alritra.alonesdk.internal.exception.PayFailed;
import com.alritra.alonesdk.internal.exception.TokenError;
import com.alritra.alonesdk.internal.exception.TokenSurveyError;
import com.alritra.alonesdk.internal.login.AloneLoginDataManager;
import com.alritra.alonesdk.internal.login.AloneLoginManager;
import com.alritra.alonesdk.internal.login.AloneLoginReqManager;
import com.alritra.alonesdk.internal.pay.AlonePayManager;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.internal.share.ShareManager;
import com.alritra.alonesdk.internal.share.weChat.ShareResult;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.login.SmsCodeType;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;

/**
 * Entry point behind AloneApi. Each async method subscribes to one internal stream and reports
 * through its callback: status 1 from onError, and status 0 from onNext, except that a failed
 * share and a non-ok loginByToken also send status 1 from onNext. The Response code tells
 * which operation and which outcome. Completion is ignored, so a stream that completes without
 * emitting never calls back. Most codes come in success/failure pairs, for example 7/8 for mobile
 * registration.
 */
public class AloneApiImpl implements AloneApi {

    /**
     * Written only by setGlobalCallback and read only by getGlobalCallback; it starts as null
     * until a callback is set, and each set replaces the previous one.
     */
    private Callback<String> globalCallback;

    /**
     * The JVM initializes this holder on the first access from get(), so the single instance is
     * created lazily and only once, with no explicit locking.
     */
    private static final class CREATOR {
        private static final AloneApiImpl INS = new AloneApiImpl();
    }

    /**
     * Every caller receives the same instance, so all of them share one global callback slot.
     */
    public static AloneApiImpl get() {
        return CREATOR.INS;
    }

    /**
     * Private, so get() is the only way to obtain an instance.
     */
    private AloneApiImpl() {

    }

    @Override
    public void login(final Callback<LoginInfo> callback) {
        // Auto-login reports code 0 on success and code 1 on error. The emitted LoginInfo is
        // forwarded without a null check, so a null emission reaches the caller as code 0 with
        // null data.
        AloneLoginManager.get().autoLogin().subscribe(new Subscriber<LoginInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                // The callback runs first and the stack trace is logged after it; the Response is
                // built from the exception itself.
                callback.call(1, Response.fromThrowable(1, e));
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(LoginInfo loginInfo) {
                callback.call(0, Response.fromData(0, loginInfo));
            }
        });
    }

    @Override
    public void getMobileSmsIdentity(final String mobile,
                                     final String code,
                                     boolean isRegist, Callback<IdentityInfo> callback) {
        // The SMS, password and third-party identity methods share one mapping: a non-null
        // identity gives code 3, a null identity gives status 0 with code 4, and an error gives
        // status 1 with code 4. The mobile, code and isRegist arguments go down unchanged.
        AloneLoginManager.get().getMobileSmsIdentity(mobile, code, isRegist)
                .subscribe(new TYSubscriber<IdentityInfo>() {
                    @Override
                    public void onStart1() {

                    }


                    @Override
                    public void onError1(final Throwable e) {
                        callback.call(1, Response.fromThrowable(4, e));
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext1(IdentityInfo identityInfo) {
                        if (identityInfo != null) {
                            callback.call(0, Response.fromData(3, identityInfo));
                        } else {
                            // A null identity is not treated as an error, so the caller sees
                            // status 0 together with the failure code 4 and must check the code
                            // rather than only the status.
                            callback.call(0, Response.fromData(4, "获取登录身份标识失败", (IdentityInfo) null));
                        }
                    }
                });
    }


    @Override
    public void getMobilePwdIdentity(final String mobile,
                                     final String pwdMD5,
                                     boolean isMd5, Callback<IdentityInfo> callback) {

        // The result mapping is the same as for the SMS identity; the isMd5 flag travels with
        // pwdMD5 so the login manager can tell how the password was supplied.
        AloneLoginManager.get().getMobilePwdIdentity(mobile, pwdMD5, isMd5)
                .subscribe(new TYSubscriber<IdentityInfo>() {
                    @Override
                    public void onStart1() {

                    }


                    @Override
                    public void onError1(final Throwable e) {
                        callback.call(1, Response.fromThrowable(4, e));
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext1(IdentityInfo identityInfo) {
                        if (identityInfo != null) {
                            callback.call(0, Response.fromData(3, identityInfo));
                        } else {
                            callback.call(0, Response.fromData(4, "获取登录身份标识失败", (IdentityInfo) null));
                        }


                    }
                });
    }

    @Override
    public void getIdentity(String thirdLoginType, HashMap<String, String> thirdLoginParam, Callback<IdentityInfo> callback) {
        // The third-party login type and its parameter map are passed unchanged to the login
        // manager, and the result is mapped to codes 3 and 4 as above.
        AloneLoginManager.get().getIdentity(thirdLoginType, thirdLoginParam)
                .subscribe(new TYSubscriber<IdentityInfo>() {
                    @Override
                    public void onStart1() {

                    }


                    @Override
                    public void onError1(final Throwable e) {
                        callback.call(1, Response.fromThrowable(4, e));
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext1(IdentityInfo identityInfo) {
                        if (identityInfo != null) {
                            callback.call(0, Response.fromData(3, identityInfo));
                        } else {
                            callback.call(0, Response.fromData(4, "获取登录身份标识失败", (IdentityInfo) null));
                        }

                    }
                });

    }

    @Override
    public void checkIdentity(IdentityInfo loginIdentity, final Callback<Boolean> callback) {

        // Goes straight to the request manager instead of the login manager and receives the whole
        // server Result, not just its data.
        AloneLoginReqManager.get().checkIdentity(loginIdentity)
                .subscribe(new Subscriber<Result<CheckInfo>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        callback.call(1, Response.fromThrowable(6, e));
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<CheckInfo> checkInfoResult) {
                        // Both non-null data and an ok result are required; for example, an ok
                        // result with null data, or data on a non-ok result, both end up as code
                        // 6.
                        if (checkInfoResult.getData() != null && checkInfoResult.isOk()) {
                            // The Boolean payload comes from the exist field: exist 1 gives true,
                            // and any other value, such as 0 or 2, gives false. The server's info
                            // text is the message even on success.
                            callback.call(0, Response.fromData(5, checkInfoResult.getInfo(),
                                    checkInfoResult.getData().exist == 1));
                        } else {
                            callback.call(0, Response.fromData(6, checkInfoResult.getInfo(), (Boolean) null));
                        }
                    }
                });
    }

    @Override
    public void loginByIdentity(IdentityInfo loginIdentity, final Callback<LoginInfo> callback) {
        // TYResultSubscriber hands over the whole Result, so both the ok flag and the data are
        // inspected below.
        AloneLoginManager.get()
                .loginByIdentity(loginIdentity)
                .subscribe(new TYResultSubscriber<LoginInfo>() {
                    @Override
                    public void onStart1() {

                    }


                    @Override
                    public void onError1(Throwable e) {
                        SDKLog.i("=====" + e.getMessage() + e.getClass().getName());
                        final Response response;
                        // The match is made on the class name rather than with instanceof: the
                        // full name of TokenSurveyError has to appear inside the name of the
                        // thrown class.
                        if (e.getClass().getName().contains(TokenSurveyError.class.getName())) {
                            // Code 35 carries the data held in the error's own result instead of a
                            // LoginInfo, with the error message as its text.
                            response = Response.fromData(35, e.getMessage(),
                                    ((TokenSurveyError) e).getInfoResult().getData());
                        } else {
                            response = Response.fromThrowable(1, e);
                        }
                        callback.call(1, response);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext1(Result<LoginInfo> loginInfoResult) {
                        // For example, an ok result whose data is null still falls to code 1,
                        // carrying the server's info as its message.
                        if (loginInfoResult.getData() != null && loginInfoResult.isOk()) {
                            callback.call(0, Response.fromData(0, loginInfoResult.getData()));
                        } else {
                            callback.call(0, Response.fromData(1, loginInfoResult.getInfo(), (LoginInfo) null));
                        }
                    }
                });
    }

    @Override
    public void refreshUserInfo(final Callback<UserListInfo> callback) {
        // Refreshing the user list reuses the login codes, 0 for success and 1 for failure, so the
        // code alone can't tell it apart from a login.
        AloneLoginManager.get().refreshUserInfo()
                .subscribe(new Subscriber<Result<UserListInfo>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        callback.call(1, Response.fromThrowable(1, e));
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<UserListInfo> userListResult) {
                        if (userListResult.getData() != null && userListResult.isOk()) {
                            callback.call(0, Response.fromData(0, userListResult.getData()));
                        } else {
                            callback.call(0, Response.fromData(1, userListResult.getInfo(), (UserListInfo)null));
                        }
                    }
                });
    }

    @Override
    public void registByMobile(IdentityInfo smsIdentity, final Callback<LoginInfo> callback) {
        AloneLoginManager.get()
                .registByMobile(smsIdentity)
                .subscribe(new Subscriber<Result<LoginInfo>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        callback.call(1, Response.fromThrowable(8, e));
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<LoginInfo> loginInfoResult) {
                        if (loginInfoResult.getData() != null && loginInfoResult.isOk()) {
                            callback.call(0, Response.fromData(7, loginInfoResult.getData()));
                        } else {
                            callback.call(0, Response.fromData(8, loginInfoResult.getInfo(), (LoginInfo) null));
                        }
                    }
                });
    }

    @Override
    public void bindSns(String thirdLoginType, IdentityInfo loginIdentity, final Callback<LoginInfo> callback) {
        // Binding a third-party account uses code 17 for success and 18 for failure, and on
        // success passes back the LoginInfo from the server.
        AloneLoginManager.get()
                .bindSns(thirdLoginType, loginIdentity)
                .subscribe(new Subscriber<Result<LoginInfo>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        callback.call(1, Response.fromThrowable(18, e));
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<LoginInfo> loginInfoResult) {
                        if (loginInfoResult.getData() != null && loginInfoResult.isOk()) {
                            callback.call(0, Response.fromData(17, loginInfoResult.getData()));
                        } else {
                            callback.call(0, Response.fromData(18, loginInfoResult.getInfo(), (LoginInfo) null));
                        }
                    }
                });
    }

    @Override
    public void getSnsUserInfo(String thirdLoginType, final Callback<HashMap<String, String>> callback) {
        // Unlike the other methods, this asks the third-party SDK invoker directly, not the login
        // managers, and it gets a plain map instead of a server Result.
        ThirdSDKManager.get().getInvoker().getUserInfo(thirdLoginType)
                .subscribe(new Subscriber<HashMap<String, String>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        callback.call(1, Response.fromThrowable(22, e));
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(HashMap<String, String> userInfoMap) {
                        // A null map leads to no callback at all, neither success nor failure,
                        // because completion is ignored too.
                        if (userInfoMap != null) {
                            callback.call(0, Response.fromData(21, userInfoMap));
                        }
                    }
                });
    }

    @Override
    public void resetPassword(String mobile, String smsCode, String passwordMd5, final Callback<LoginInfo> callback) {
        // Uses code 19 for a successful reset and 20 for a failed one; the success payload is the
        // LoginInfo returned by the server.
        AloneLoginManager.get()
                .resetPassword(mobile, smsCode, passwordMd5)
                .subscribe(new Subscriber<Result<LoginInfo>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        callback.call(1, Response.fromThrowable(20, e));
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<LoginInfo> loginInfoResult) {
                        if (loginInfoResult.getData() != null && loginInfoResult.isOk()) {
                            callback.call(0, Response.fromData(19, loginInfoResult.getData()));
                        } else {
                            callback.call(0, Response.fromData(20, loginInfoResult.getInfo(), (LoginInfo) null));
                        }
                    }
                });
    }

    @Override
    public void getSmsCode(String mobile, SmsCodeType smsCodeType, final Callback<Void> callback) {
        // The SMS code type is passed unchanged to the request manager; success is code 9 and
        // failure is code 10.
        AloneLoginReqManager.get().getSmsCode(mobile, smsCodeType)
                .subscribe(new Subscriber<Result<Void>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        callback.call(1, Response.fromThrowable(10, e));
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<Void> voidResult) {
                        // Only the ok flag is checked. The payload is always null, and the (Void)
                        // null cast picks the fromData overload typed for this callback.
                        if (voidResult.isOk()) {
                            callback.call(0, Response.fromData(9, (Void) null));
                        } else {
                            callback.call(0, Response.fromData(10, voidResult.getInfo(), (Void) null));
                        }
                    }
                });
    }

    @Override
    public void getLoginData(boolean isNeedPay, final Callback<String> callback) {
        // The login-data string is forwarded as it is, null included, as code 11; errors become
        // code 12.
        AloneLoginDataManager.get().getLoginData(isNeedPay)
                .subscribe(new Subscriber<String>() {

                    @Override

                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        callback.call(1, Response.fromThrowable(12, e));
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(String loginData) {
                        callback.call(0, Response.fromData(11, loginData));
                    }
                });
    }

    @Override
    public String getLoginDataSync(boolean isNeedPay) {
        // Synchronous: the value returns directly from the data manager with no Response wrapping,
        // no codes and no error mapping here.
        return AloneLoginDataManager.get().getLoginDataSync(isNeedPay);
    }

    @Override
    public void removeLoginData(String key, final Callback<Void> callback) {
        // Removing a stored entry reports code 13 when the server result is ok and code 14
        // otherwise, with the server's info text.
        AloneLoginDataManager.get().removeLoginData(key)
                .subscribe(new Subscriber<Result<Void>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        callback.call(1, Response.fromThrowable(14, e));
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<Void> result) {
                        if (result.isOk()) {
                            callback.call(0, Response.fromData(13, (Void) null));
                        } else {
                            callback.call(0, Response.fromData(14, result.getInfo(), (Void) null));
                        }
                    }
                });
    }

    @Override
    public void switchThirdAccount(String nextLoginType, HashMap<String, String> loginTypeParam,
                                   final Callback<LoginInfo> callback) {

        // The third-party switch and the uid switch share codes 15 and 16, so the callback can't
        // tell from the code which switch ran.
        AloneLoginManager.get().switchThirdAccount(nextLoginType, loginTypeParam)
                .subscribe(new Subscriber<Result<LoginInfo>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        callback.call(1, Response.fromThrowable(16, e));
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<LoginInfo> loginInfoResult) {
                        // As in the sibling logins, a non-ok or empty result arrives with status 0
                        // and the failure code 16 plus the server message.
                        if (loginInfoResult.getData() != null && loginInfoResult.isOk()) {
                            callback.call(0, Response.fromData(15, loginInfoResult.getData()));
                        } else {
                            callback.call(0, Response.fromData(16, loginInfoResult.getInfo(), (LoginInfo) null));
                        }
                    }
                });
    }

    @Override
    public void switchAccount(String uid, final Callback<LoginInfo> callback) {
        // Switches to the account with the given uid through the login manager, using the same
        // mapping as the third-party switch.
        AloneLoginManager.get().switchAccount(uid)
                .subscribe(new Subscriber<Result<LoginInfo>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        callback.call(1, Response.fromThrowable(16, e));
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<LoginInfo> loginInfoResult) {
                        // As with the third-party switch, a non-ok result is sent as code 16.
                        if (loginInfoResult.getData() != null && loginInfoResult.isOk()) {
                            callback.call(0, Response.fromData(15, loginInfoResult.getData()));
                        } else {
                            callback.call(0, Response.fromData(16, loginInfoResult.getInfo(), (LoginInfo) null));
                        }
                    }
                });
    }

    @Override
    public void setAvatar(String imagePath, final Callback<LoginInfo> callback) {
        // The false flag passed here, against true in uploadAvatar, is the only difference between
        // the two methods; they share codes and mapping.
        AloneLoginManager.get()
                .updateAvatar(imagePath, false)
                .subscribe(new Subscriber<Result<LoginInfo>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        callback.call(1, Response.fromThrowable(29, e));
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<LoginInfo> loginInfoResult) {
                        // This pair is reversed compared with most: 30 means success and 29 means
                        // failure. Non-ok results and null data both give 29.
                        if (loginInfoResult.isOk() && loginInfoResult.getData() != null) {
                            callback.call(0, Response.fromData(30, loginInfoResult.getData()));
                        } else {
                            callback.call(0, Response.fromData(29, loginInfoResult.getInfo(), (LoginInfo) null));
                        }
                    }
                });
    }

    @Override
    public void uploadAvatar(String imagePath, final Callback<LoginInfo> callback) {
        AloneLoginManager.get()
                .updateAvatar(imagePath, true)
                .subscribe(new Subscriber<Result<LoginInfo>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        callback.call(1, Response.fromThrowable(29, e));
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<LoginInfo> loginInfoResult) {
                        // As in setAvatar, success is code 30 and any non-ok or empty result is
                        // code 29.
                        if (loginInfoResult.isOk() && loginInfoResult.getData() != null) {
                            callback.call(0, Response.fromData(30, loginInfoResult.getData()));
                        } else {
                            callback.call(0, Response.fromData(29, loginInfoResult.getInfo(), (LoginInfo) null));
                        }
                    }
                });
    }

    @Override
    public void setUserInfo(String nickname, HashMap<String, String> userInfoMap, final Callback<LoginInfo> callback) {
        // Also reversed: 34 means the profile update succeeded and 33 means it failed or threw.
        AloneLoginManager.get().setUserInfo(nickname, userInfoMap)
                .subscribe(new Subscriber<Result<LoginInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        callback.call(1, Response.fromThrowable(33, e));
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<LoginInfo> loginInfoResult) {
                        // The whole result is logged through toString before mapping, including
                        // whatever user data it holds.
                        SDKLog.i(loginInfoResult.toString());
                        if (loginInfoResult.isOk() && loginInfoResult.getData() != null) {
                            callback.call(0, Response.fromData(34, loginInfoResult.getData()));
                        } else {
                            callback.call(0, Response.fromData(33, loginInfoResult.getInfo(), (LoginInfo) null));
                        }
                    }
                });
    }

    @Override
    public List<String> getRegistLoginTypes() {
        // getAllLoginTypes is called twice, once for the log line and once for the return, so the
        // list that comes back is the one from the second call.
        SDKLog.i("get Regist Login Types:");
        SDKLog.i("getRegistLoginTypes:" + ThirdSDKManager.get().getAllLoginTypes().toString());
        return ThirdSDKManager.get().getAllLoginTypes();
    }

    //统一下单
    @Override
    public void pay(PayReq req, final Callback<String> callback) {
        // Payment emits a PayResult rather than a server Result, and its errors are told apart by
        // type below.
        AlonePayManager.get().pay(req).subscribe(new Subscriber<PayResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                SDKLog.i("------e:---name:---" + e.getClass().getName() + " message:" + e.getMessage() + "   " + e.toString());
                final Response response;
                // The checks run in order and the first match wins. PayFailed gives 24 with no
                // data, PayCancel gives 25, OrderSurveyError gives 36, and anything else gives 24
                // through fromThrowable, so only the message separates an explicit failure from an
                // unknown one.
                if (e.getClass().getName().contains(PayFailed.class.getName())) {
                    response = Response.fromData(24, e.getMessage(), null);
                } else if (e.getClass().getName().contains(PayCancel.class.getName())) {
                    response = Response.fromData(25, e.getMessage(), null);
                } else if (e.getClass().getName().contains(OrderSurveyError.class.getName())) {
                    // The payload for 36 is the originalJson string of the OrderInfo carried in
                    // the error's result; the cast expects that result's data to be an OrderInfo.
                    response = Response.fromData(36, e.getMessage(),
                            ((OrderInfo) ((OrderSurveyError) e).getOrderInfoResult().getData()).originalJson);
                } else {
                    response = Response.fromThrowable(24, e);
                }
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(PayResult result) {
                if (result != null) {
                    // On success the whole PayResult is turned into a JSON string by a new Gson
                    // and sent as code 23 with a fixed message.
                    callback.call(0, Response.fromData(23, "支付成功", new Gson().toJson(result)));
                } else {
                    // A null PayResult arrives as status 0 with the payment failure code 24 and no
                    // data.
                    callback.call(0, Response.fromData(24, "支付失败", (String) null));
                }
            }
        });
    }

    //兑换
    @Override
    public void consume(PayReq req, final Callback<String> callback) {
        // Errors reuse the payment failure code 24 instead of 27, so a thrown exchange error and a
        // payment failure look the same by code.
        AlonePayManager.get().consume(req).subscribe(new Subscriber<Result<ConsumeInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                callback.call(1, Response.fromThrowable(24, e));
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(Result<ConsumeInfo> result) {
                // A null or non-ok result gives code 27 with status 0. On success only the data is
                // serialized, and Gson renders null data as the string "null".
                if (result != null && result.isOk()) {
                    callback.call(0, Response.fromData(26, "兑换成功", new Gson().toJson(result.getData())));
                } else {
                    callback.call(0, Response.fromData(27, "兑换失败", (String) null));
                }
            }
        });
    }

    @Override
    public void setGlobalCallback(Callback<String> callback) {
        // Only stores the reference; nothing in this class calls it.
        globalCallback = callback;
    }

    @Override
    public Callback<String> getGlobalCallback() {
        return globalCallback;
    }


    @Override
    public void shareUrl(ShareData shareData, final Callback<String> callback) {
        // All three share methods map results the same way, 31 for success and 32 for failure, and
        // they pass ShareResult.type as the data.
        ShareManager.getInstance().shareUrl(shareData).subscribe(new Subscriber<ShareResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                callback.call(1, Response.fromThrowable(32, e));
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(ShareResult result) {
                // The status flag decides the branch; type is forwarded in both branches, so the
                // caller knows which share channel was used even on failure.
                if (result.status) {
                    callback.call(0, Response.fromData(31, "分享成功", result.type));
                } else {
                    callback.call(1, Response.fromData(32, "分享失败", result.type));
                }
            }
        });
    }

    @Override
    public void sharePic(ShareData shareData, final Callback<String> callback) {
        // Picture sharing uses the same mapping as URL sharing, through ShareManager's sharePic
        // stream.
        ShareManager.getInstance().sharePic(shareData).subscribe(new Subscriber<ShareResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                callback.call(1, Response.fromThrowable(32, e));
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(ShareResult result) {
                if (result.status) {
                    callback.call(0, Response.fromData(31, "分享成功", result.type));
                } else {
                    callback.call(1, Response.fromData(32, "分享失败", result.type));
                }
            }
        });
    }

    @Override
    public void shareApplets(ShareData shareData, final Callback<String> callback) {
        // Mini-program sharing goes through shareApplets and follows the same mapping as the other
        // share methods.
        ShareManager.getInstance().shareApplets(shareData).subscribe(new Subscriber<ShareResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                callback.call(1, Response.fromThrowable(32, e));
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(ShareResult result) {
                if (result.status) {
                    callback.call(0, Response.fromData(31, "分享成功", result.type));
                } else {
                    callback.call(1, Response.fromData(32, "分享失败", result.type));
                }
            }
        });
    }

    @Override
    public void exitGame(String message) {
        // Fire-and-forget: the message goes to the login manager, and no callback or result is
        // reported.
        AloneLoginManager.get().exitGame(message);
    }

    @Override
    public void logoutAccount(String uid) {
        // Logs out the given uid through the login manager without reporting a result.
        AloneLoginManager.get().logoutAccount(uid);
    }

    @Override
    public void loginByToken(TokenInfo tokenInfo, final Callback<LoginInfo> callback) {
        // Unlike loginByIdentity, this uses the token-and-sync login stream and has a token-expiry
        // branch among its errors.
        AloneLoginManager.get().loginByTokenAndSync(tokenInfo)
                .subscribe(new TYResultSubscriber<LoginInfo>() {
                    @Override
                    public void onStart1() {

                    }

                    @Override
                    public void onError1(final Throwable e) {
                        SDKLog.i("==messagee:===" + e.getMessage() + "   name:" + e.getClass().getName());
                        final Response response;
                        // A survey error carries its result's data as code 35, the same as in
                        // loginByIdentity.
                        if (e.getClass().getName().contains(TokenSurveyError.class.getName())) {
                            response = Response.fromData(35, e.getMessage(),
                                    ((TokenSurveyError) e).getInfoResult().getData());
                        } else if (e.getClass().getName().contains(TokenError.class.getName())) {
                            TokenError tokenError = (TokenError) e;
                            // A TokenError becomes code 37 only when it carries a result whose
                            // code equals CODE_TOKEN_EXPIRED, and then it passes that result's
                            // data. A TokenError with no result, or with any other code, falls
                            // back to code 1.
                            if (tokenError.getInfoResult() != null && AloneLoginManager.CODE_TOKEN_EXPIRED == tokenError
                                    .getInfoResult().getCode()) {
                                response = Response.fromData(37, e.getMessage(), tokenError.getInfoResult()
                                        .getData());
                            } else {
                                response = Response.fromThrowable(1, e);
                            }
                        } else {
                            response = Response.fromThrowable(1, e);
                        }
                        callback.call(1, response);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext1(final Result<LoginInfo> loginInfoResult) {
                        // Only the ok flag is checked here, unlike the other logins, so an ok
                        // result with null data reaches the caller as code 0 with null data.
                        if (loginInfoResult != null && loginInfoResult.isOk()) {
                            SDKLog.i("=====" + loginInfoResult.getCode() + loginInfoResult.getInfo());
                            callback.call(0, Response.fromData(0, loginInfoResult.getData()));
                        } else {
                            // Failure is reported from onNext with status 1, code 1, a fixed
                            // message and an empty LoginInfo instead of null, so callers get a
                            // non-null object even when login fails.
                            callback.call(1, Response.fromData(1, "登录失败", new LoginInfo()));
                        }
                    }
                });
    }

    @Override
    public boolean checkPermissions(Context context, String[] permissions, String remind) {
        // Synchronous: returns Util's boolean for the given permissions and passes the remind text
        // to it.
        return Util.checkPermission(context, permissions, remind);
    }

    @Override
    public void thirdExtend(String key, String value, final Callback<String> callback) {
        // The key and value are passed unchanged to the login manager; errors are reported as code
        // 1.
        AloneLoginManager.get().thirdExtend(key, value).subscribe(new Subscriber<Result<Void>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                callback.call(1, Response.fromThrowable(1, e));
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(final Result<Void> voidResult) {
                // The server's own code and info are passed straight through with status 0 and the
                // ok flag is not checked, so this code is not one of the SDK's fixed pairs; a
                // server code of 200, for example, arrives as code 200.
                callback.call(0, Response.fromData(voidResult.getCode(), voidResult.getInfo()));
            }
        });
    }

    @Override
    public void setTimeout(long connectTimeout, long writeTimeout, long readTimeout, TimeUnit unit) {
        // The three timeouts share one unit; for example (10, 20, 30, SECONDS) means 10 s to
        // connect, 20 s to write and 30 s to read. They are set on ApiUtil as a whole, not per
        // request.
        ApiUtil.setTimeout(connectTimeout, writeTimeout, readTimeout, unit);
    }
}
