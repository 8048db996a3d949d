/*
 * Declares the Retrofit endpoints of the account server and the order service. Each is a POST
 * whose path is resolved against the base URL the Retrofit was built with. Callers pass a HashMap
 * that Gson turns into the JSON body, and subscribe to the returned Observable to send the
 * request. Each reply is parsed into a Result whose data type is named per endpoint.
 */
package com.alritra.alonesdk.internal.data.server;

import com.google.gson.JsonElement;
import com.alritra.alonesdk.internal.data.info.CheckInfo;
import com.alritra.alonesdk.internal.data.info.ConsumeInfo;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The account server and the order service. Every request is a JSON object; every reply is the
 * {code, info, data} envelope. The two login calls keep data raw, because a survey reply (code 30)
 * carries something other than a LoginInfo.
 */
public interface AloneService {

    /**
     * Result<Void> carries only code and info, and its data stays null.
     */
    @POST("api/account/sms_code")
    Observable<Result<Void>> smsCode(@Body HashMap<String, Object> body);

    @POST("api/account/check_identity")
    Observable<Result<CheckInfo>> checkIdentity(@Body HashMap<String, Object> body);

    /**
     * AloneLoginManager.toLoginResult turns a code 30 reply into TokenSurveyError before it parses
     * the raw data as LoginInfo.
     */
    @POST("api/account/login")
    Observable<Result<JsonElement>> login(@Body HashMap<String, Object> body);

    @POST("api/account/login_token")
    Observable<Result<JsonElement>> loginToken(@Body HashMap<String, Object> body);

    @POST("api/account/regist_mobile")
    Observable<Result<LoginInfo>> registMobile(@Body HashMap<String, Object> body);

    @POST("api/account/bind_sns")
    Observable<Result<LoginInfo>> bindSns(@Body HashMap<String, Object> body);

    @POST("api/account/reset_password")
    Observable<Result<LoginInfo>> resetPassword(@Body HashMap<String, Object> body);

    @POST("api/account/user_list")
    Observable<Result<UserListInfo>> userList(@Body HashMap<String, Object> body);

    @POST("api/account/avatar")
    Observable<Result<LoginInfo>> avatar(@Body HashMap<String, Object> body);

    @POST("api/account/user_info")
    Observable<Result<LoginInfo>> userInfo(@Body HashMap<String, Object> body);

    @POST("api/account/third_extend")
    Observable<Result<Void>> thirdExtend(@Body HashMap<String, Object> body);

    @POST("api/account/logout")
    Observable<Result<Void>> logout(@Body HashMap<String, Object> body);

    /**
     * Order replies use the same envelope, and createOrder's data is the OrderInfo that an
     * OrderSurveyError also carries.
     */
    @POST("api/order/create")
    Observable<Result<OrderInfo>> createOrder(@Body HashMap<String, Object> body);

    @POST("api/order/consume")
    Observable<Result<ConsumeInfo>> consumeOrder(@Body HashMap<String, Object> body);
}
