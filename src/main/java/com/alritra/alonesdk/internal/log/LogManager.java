/*
 * Builds BI event records from config, device and login data, and either POSTs them to a log
 * server or hands them to BiLog for local files. Callers use the get() singleton and call init()
 * first. They then call report (tab-separated text), reportJson (JSON with positional params),
 * reportJsonString (JSON with caller-supplied params) or write (local). Each report variant builds
 * its payload on an RxJava io thread, drops it when BI logging is disabled, sends it through the
 * shared logNetService and logs the response on the main thread. report and reportJson retry
 * failed sends through RetryWithDelay; reportJsonString does not.
 */
package com.alritra.alonesdk.internal.log;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.config.DeviceConfig;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.data.server.ApiUtil;
import com.alritra.alonesdk.internal.log.local.BiLog;
import com.alritra.alonesdk.internal.log.network.LogNetService;
import com.alritra.alonesdk.internal.login.AloneLoginDataManager;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.log.BiLogger;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LogManager implements BiLogger {

    /**
     * Absolute path of the local log folder, the app files dir plus "sdklog"; it is null until
     * init runs.
     */
    private String logDir;
    /**
     * Retrofit client shared by all three report paths. init and reportJsonString create it, and
     * refreshApi drops it before rebuilding.
     */
    private LogNetService logNetService = null;
    /**
     * Base URL for the Retrofit client, and the target used when the package config gives no BI
     * server.
     */
    private static final String DEFAULT_BI_SERVER = "https://bi.sdk.example/";

    /**
     * The only instance is CREATOR.INS, reached through get().
     */
    private LogManager() {
    }

    /**
     * Holder-class singleton: the JVM creates INS on the first call, and class initialisation
     * guarantees it is created once even with concurrent callers.
     */
    public static LogManager get() {
        return CREATOR.INS;
    }

    /**
     * This must run before report, reportJson or write. Until then logDir is null, and so is
     * logNetService unless reportJsonString has made it.
     */
    public void init() {
        // Each call rebuilds the path and the client, so calling init twice simply replaces both.
        logDir = Configs.ctx().getFilesDir() + File.separator + "sdklog";
        BiLog.get().init(logDir);
        logNetService = ApiUtil.getRetrofit(true, DEFAULT_BI_SERVER).create
                (LogNetService.class);
    }

    public String getLogDir() {
        return logDir;
    }

    /**
     * Drops the current client and runs init again, which also re-runs BiLog's init with the same
     * directory.
     */
    public void refreshApi() {
        logNetService = null;
        init();
    }

    @Override
    public DeviceConfig getDeviceConfig() {
        return Configs.device();
    }

    @Override
    public void report(final String eid, String... args) {
        // Arrays.asList only wraps the varargs array; the list overload copies it into a new
        // ArrayList when the payload is built.
        report(eid, Arrays.asList(args));
    }

    @Override
    public void report(final String eid, final List<String> args) {
        // The payload is built inside create, so it runs on the io thread chosen by subscribeOn.
        // It is rebuilt, with a new event_time, each time retryWhen resubscribes.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                subscriber.onNext(buildBiLog(new ArrayList<>(args), eid));
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                // When BI logging is off, the string is dropped here and no request is made; the
                // check runs again on every resubscription.
                SDKLog.i("---isBiLogEnable:---"
                        + AloneSdk.getConfigs().isBiLogEnable());
                if (!AloneSdk.getConfigs().isBiLogEnable()) {
                    return false;
                }
                return true;
            }
        })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(final String s) {
                        String serverurl = Configs.pkg().getBiLogServer();
                        // 确保bilogServer有值，没有会或为null值
                        if (TextUtils.isEmpty(serverurl)) {
                            serverurl = DEFAULT_BI_SERVER;
                        }
                        // A configured server without a trailing slash gets one, so the path
                        // always joins as server + "/api/bilog5/text".
                        if (!serverurl.endsWith("/")) {
                            serverurl += "/";
                        }
                        SDKLog.i("report bi log : " + serverurl + s);
                        RequestBody body =
                                RequestBody
                                        .create(MediaType.parse
                                                ("text/plain"), s);
                        // init and reportJsonString set logNetService, and refreshApi clears it.
                        // Unlike reportJsonString, this path does not recreate it when it is null.
                        return logNetService.plainPost(serverurl
                                + "api/bilog5/text", body);
                    }
                })
                // 设置重试次数10次: below the send, so a failed POST is retried
                .retryWhen(new RetryWithDelay(10, 10000))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getMessage(), e);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // responseBody.string() reads the whole body; an IOException while reading is only
                // logged and not retried.
                try {
                    final String rsp = responseBody.string();
                    SDKLog.i("reportLog result : " + rsp);
                } catch (IOException e) {
                    SDKLog.e(e.getMessage(), e);
                }
            }
        });
    }

    @Override
    public void write(final String eid, final String... args) {
        // Null and empty varargs both reach the list overload as null, which gatherInfos turns
        // into an empty list; otherwise the array is copied into a mutable list.
        if (args == null || (args != null && args.length <= 0)) {
            write(eid, (List<String>) null);
        } else {
            List<String> list = new ArrayList<>(Arrays.asList(args));
            write(eid, list);
        }
    }

    @Override
    public void write(final String eid, final List<String> args) {
        // The chain starts on the newThread scheduler, the subscribeOn nearest the source. The
        // built line goes to BiLog.log, then its result goes to moveLog, and only errors are
        // reported.
        Observable.just(args).subscribeOn(Schedulers.newThread()).map(new Func1<List<String>, String>() {
            @Override
            public String call(List<String> logArgs) {
                return buildBiLog(logArgs, eid);
            }
        }).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String biLog) {
                return BiLog.get().log(biLog);
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String biLog) {
                return BiLog.get().moveLog(biLog);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getMessage(), e);
            }

            @Override
            public void onNext(String biLog) {
            }
        });
    }

    /**
     * Joins gatherInfos' fields into one tab-separated line ending in '\n'. Null or empty fields
     * become "0", and tabs inside a field become commas, so the column count stays fixed. Example:
     * fields "a", "", "b\tc" give "a\t0\tb,c\n". gatherInfos always adds at least 15 fields, so
     * lastIndexOf finds a trailing tab to delete before the newline.
     */
    private String buildBiLog(List<String> args, String eid) {
        final List<String> infos = new ArrayList<>();
        gatherInfos(infos, eid, args);
        final StringBuilder sb = new StringBuilder();
        for (String info : infos) {
            if (TextUtils.isEmpty(info)) {
                info = "0";
            }
            sb.append(info.replaceAll("\t", ","));
            sb.append('\t');
        }
        sb.delete(sb.lastIndexOf("\t"), sb.length());
        sb.append('\n');
        return sb.toString();
    }

    /**
     * Appends 15 fixed columns in a set order: cloud id, constant "1", current millis, two "0"s,
     * event id, uid, game id, client id, device id, the "#IP" marker, network type, maker, model,
     * carrier. The caller's args follow. Columns are positional in the text line, so inserting or
     * reordering here shifts every later column.
     */
    private void gatherInfos(List<String> infos, String eid, List<String> args) {
        // 基础信息配置
        infos.add(Configs.string().getCloudId());//0
        infos.add("1");
        infos.add(String.valueOf(System.currentTimeMillis()));
        infos.add("0");
        infos.add("0");
        infos.add(eid);
        infos.add(AloneLoginStatus.get().getUid());
        infos.add(Configs.string().getGameId());
        infos.add(Configs.pkg().getClientId());
        infos.add(Configs.device().getDeviceId());
        infos.add("#IP");
        infos.add(Util.getNetworkType4BiLog(Configs.ctx()));
        infos.add(Configs.device().getPhoneMaker());
        infos.add(Configs.device().getDeviceName());
        infos.add(Configs.device().getCarrier());

        if (args == null) {
            args = new ArrayList<>();
        }
        // At most 10 args are kept: with 12 args only the first 10 are appended, giving 25
        // columns.
        if (args.size() > 10) {
            infos.addAll(args.subList(0, 10));
        } else {
            infos.addAll(args);
        }
    }

    @Override
    public void reportJson(final String eid, final String... args) {
            // Same pipeline and retry as report(List), but the payload is JSON and the endpoint is
            // api/bilog5/report.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {
                    subscriber.onNext(buildBiLogJson(new ArrayList<>(Arrays.asList(args)), eid));
                }
            }).filter(new Func1<String, Boolean>() {
                @Override
                public Boolean call(String s) {
                    SDKLog.i("---isBiLogEnable:---"
                            + AloneSdk.getConfigs().isBiLogEnable());
                    if (!AloneSdk.getConfigs().isBiLogEnable()) {
                        return false;
                    }
                    return true;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<String, Observable<ResponseBody>>() {
                        @Override
                        public Observable<ResponseBody> call(final String s) {
                            String serverurl = Configs.pkg().getBiLogServer();
                            // 确保bilogServer有值，没有会或为null值
                            if (TextUtils.isEmpty(serverurl)) {
                                serverurl = DEFAULT_BI_SERVER;
                            }
                            if (!serverurl.endsWith("/")) {
                                serverurl += "/";
                            }
                            SDKLog.i("report bi log : " + s);
                            RequestBody body =
                                    RequestBody.create(MediaType.parse("text/plain"), s);
                            return logNetService.plainPost(serverurl
                                    + "api/bilog5/report", body);
                        }
                    })
                    // 设置重试次数10次: below the send, so a failed POST is retried
                    .retryWhen(new RetryWithDelay(10, 10000))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    SDKLog.e(e.getMessage(), e);
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    try {
                        final String rsp = responseBody.string();
                        SDKLog.i("reportLog result : " + rsp);
                    } catch (IOException e) {
                        SDKLog.e(e.getMessage(), e);
                    }
                }
            });
    }

    /**
     * Args become event_params entries keyed by position, with empty or null values turned into
     * "0": ["5", ""] gives {param0:"5", param1:"0"}. Both maps are HashMaps, so the JSON key order
     * is not fixed.
     */
    private String buildBiLogJson(List<String> args, String eid) {
        HashMap<String,Object> jBase = new HashMap<>();
        HashMap<String,String> eventParams = new HashMap<>();
        Gson gson = new Gson();
        gatherInfosJson(jBase, eid, args);
        for (int i = 0; i < args.size(); i++) {
            String arg = args.get(i);
            String param = "param" + i;
            if(TextUtils.isEmpty(arg)){
                arg = "0";
            }
            eventParams.put(param,arg);
        }
        jBase.put("event_params",eventParams);
        return gson.toJson(jBase);
    }

    /**
     * Cloud id, event id and game id are parsed as Integer, and uid as Long, with a blank uid
     * becoming "0". A non-numeric value throws NumberFormatException, which the catch prints;
     * jBase then keeps only the keys put before the failing one.
     */
    private void gatherInfosJson(HashMap<String,Object> jBase, String eid, List<String> args) {
        try {
            jBase.put("cloud_id", Integer.valueOf(Configs.string().getCloudId()));
            jBase.put("rec_type", "1");
            jBase.put("event_time", System.currentTimeMillis());
            jBase.put("rec_id", "0");
            jBase.put("receive_time", "0");
            jBase.put("event_id", Integer.valueOf(eid));
            jBase.put("user_id", Long.valueOf(TextUtils.isEmpty(AloneLoginStatus.get().getUid()) ? "0" : AloneLoginStatus.get().getUid()));
            jBase.put("game_id", Integer.valueOf(Configs.string().getGameId()));
            jBase.put("client_id", Configs.pkg().getClientId());
            jBase.put("device_id", Configs.device().getDeviceId());
            jBase.put("ip_putr", "#IP");
            jBase.put("network_type", Util.getNetworkType4BiLog(Configs.ctx()));
            jBase.put("phone_maker", Configs.device().getPhoneMaker());
            jBase.put("phone_model", Configs.device().getDeviceName());
            jBase.put("phone_carrier", Configs.device().getCarrier());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void reportJsonString(final String eid, final String jsonString) {
        SDKLog.i("---json:---"
                + jsonString);
        // No retryWhen is attached in this pipeline, so a single failed POST goes straight to
        // onError.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                subscriber.onNext(buildBiLogJsonString(jsonString, eid));
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                SDKLog.i("---isBiLogEnable:---"
                        + AloneSdk.getConfigs().isBiLogEnable());
                if (!AloneSdk.getConfigs().isBiLogEnable()) {
                    return false;
                }
                return true;
            }
        })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(final String s) {
                        String serverurl = Configs.pkg().getBiLogServer();
                        // 确保bilogServer有值，没有会或为null值
                        if (TextUtils.isEmpty(serverurl)) {
                            serverurl = DEFAULT_BI_SERVER;
                        }
                        if (!serverurl.endsWith("/")) {
                            serverurl += "/";
                        }
                        SDKLog.i("serverurl : " + serverurl);
                        SDKLog.i("report bi log : " + s);
                        RequestBody body =
                                RequestBody
                                        .create(MediaType.parse("text/plain"),
                                                s);
                        SDKLog.i("==feedService====" + logNetService);
                        // Creates the client lazily when init has not run or refreshApi has
                        // cleared it, using the same default base URL as init.
                        if (logNetService == null) {
                            SDKLog.i("==feedService====" + logNetService);
                            logNetService = ApiUtil.getRetrofit(true, DEFAULT_BI_SERVER).create
                                    (LogNetService.class);
                        }else{
                            SDKLog.i("==feedService====" + logNetService);
                        }
                        return logNetService.plainPost
                                ( serverurl+"api/bilog5/report", body);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getMessage(), e);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    final String rsp = responseBody.string();
                    SDKLog.i("reportLog result : " + rsp);
                } catch (IOException e) {
                    SDKLog.e(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Returns null when Gson rejects the text with JsonSyntaxException.
     */
    private static HashMap<String, String> json2map(String json){
        HashMap<String, String> res = null;
        try{
            Gson gson =new Gson();
            res = gson.fromJson(json, new TypeToken<HashMap<String, String>>(){}.getType());
        }catch(JsonSyntaxException e){
            e.printStackTrace();
        }
        return res;
    }


    /**
     * An empty string or "{}" keeps the fresh empty map, so only the device params are sent. A
     * "typushid" key in the parsed params adds log_type "101" at the top level.
     */
    private String buildBiLogJsonString(String jsonString, String eid) {
        HashMap<String,Object> jBase = new HashMap<>();
        HashMap<String,String> eventParams = new HashMap<>();
        Gson gson = new Gson();
        if( !TextUtils.isEmpty(jsonString) && !jsonString.equals("{}")){
            // If the JSON cannot be parsed, eventParams becomes null. The param block in
            // gatherInfosJsonString then throws, and that throw is swallowed. As a result, no
            // device params are added and the last-login user_id fallback is skipped.
            eventParams = json2map(jsonString);
            if(eventParams != null && eventParams.containsKey("typushid")){
                jBase.put("log_type","101");

            }
        }
        gatherInfosJsonString(jBase, eid, eventParams);
        jBase.put("event_params",eventParams);
        return gson.toJson(jBase);
    }

    /**
     * Fills the same top-level keys as gatherInfosJson, then adds device and locale fields into
     * eventParams. Map.put replaces existing keys, so a caller value under a name such as
     * "country" is overwritten by the device value.
     */
    private void gatherInfosJsonString(HashMap<String,Object> jBase, String eid, HashMap<String,String> eventParams) {
        try{
            String userId = AloneLoginStatus.get().getUid();
            // A blank uid becomes "0" here, so Long.valueOf below can parse it.
            if(TextUtils.isEmpty(userId)) {
                userId = "0";
            }
            jBase.put("cloud_id", Integer.valueOf(Configs.string().getCloudId()));
            jBase.put("rec_type", "1");
            jBase.put("event_time", System.currentTimeMillis());
            jBase.put("rec_id", "0");
            jBase.put("receive_time", "0");
            jBase.put("event_id", Integer.valueOf(eid));
            jBase.put("user_id", Long.valueOf(userId));
            jBase.put("game_id", Integer.valueOf(Configs.string().getGameId()));
            jBase.put("client_id", Configs.pkg().getClientId());
            jBase.put("device_id", Configs.device().getDeviceId());
            jBase.put("ip_putr", "#IP");
            jBase.put("network_type", Util.getNetworkType4BiLog(Configs.ctx()));
            jBase.put("phone_maker", Configs.device().getPhoneMaker());
            jBase.put("phone_model", Configs.device().getDeviceName());
            jBase.put("phone_carrier", Configs.device().getCarrier());
            // event params
            eventParams.put("country", Util.getCountry());
            eventParams.put("language", Util.getLanguage());
            eventParams.put("timeZone", Util.getCurrentTimeZone());
            eventParams.put("deviceName", Configs.device().getDeviceName());
            eventParams.put("androidId", Configs.device().getAndroidId());
            eventParams.put("mac", Configs.device().getMac());
            eventParams.put("buildName", Configs.device().getBuildName());
            eventParams.put("buildNumber", Configs.string().getBuildNumber());
            eventParams.put("hardwareName", Configs.device().getHardwareName());
            eventParams.put("osVersion", Configs.device().getOsVersion());
            eventParams.put("osName", Configs.device().getOsName());
            eventParams.put("apiLevel", Configs.device().getApiLevel());
            eventParams.put("appVersionName", Configs.device().getVersionName());
            eventParams.put("appVersionCode", Configs.device().getVersionCode());
            // "1" when checkPushPermission returns true, otherwise "2".
            eventParams.put("pushPermission", Util.checkPushPermission() ? "1" : "2");

            // 未登录时使用上次登录的用户 id
            if (TextUtils.isEmpty(userId) || userId.equals("0")){
                // Blocks until getLast emits; this runs on the io thread chosen by subscribeOn,
                // not the main thread. The user_id put earlier as 0 is replaced only when the
                // stored record is not EMPTY.
                AloneLoginDataWrapper loginDataWrapper = AloneLoginDataManager.get().getLast().toBlocking().first();
                if (!loginDataWrapper.equals(AloneLoginDataWrapper.EMPTY)){
                    jBase.put("user_id", Long.valueOf(loginDataWrapper.getId()));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Supplies the retry logic for retryWhen. Each upstream error yields a timer of
     * retryDelayMillis, and the timer's emission makes retryWhen resubscribe the whole upstream
     * chain. After maxRetries errors the error is passed on instead. With (10, 10000), a request
     * is tried up to 11 times, with about 100 s of waiting, before onError runs.
     */
    class RetryWithDelay implements
            Func1<Observable<? extends Throwable>, Observable<?>> {

        private int maxRetries;
        private int retryDelayMillis;
        /**
         * Counts errors for the life of this instance and is never reset. Each report call builds
         * a new instance, so the limit applies per call.
         */
        private int retryCount;

        public RetryWithDelay(int maxRetries, int retryDelayMillis) {
            this.maxRetries = maxRetries;
            this.retryDelayMillis = retryDelayMillis;
        }

        @Override
        public Observable<?> call(Observable<? extends Throwable> attempts) {
            return attempts
                    .flatMap(new Func1<Throwable, Observable<?>>() {
                        @Override
                        public Observable<?> call(Throwable throwable) {
                            // Pre-increment: the first error makes retryCount 1, so errors 1 to
                            // maxRetries are retried and error maxRetries + 1 is passed on.
                            if (++retryCount <= maxRetries) {
                                // When this Observable calls onNext, the original
                                // Observable will be retried (i.e. re-subscribed).
                                SDKLog.i("get error, it will try after "
                                        + retryDelayMillis
                                        + " millisecond, retry count "
                                        + retryCount);
                                return Observable.timer(retryDelayMillis,
                                        TimeUnit.MILLISECONDS);
                            }
                            // Max retries hit. Just pass the error along.
                            return Observable.error(throwable);
                        }
                    });
        }
    }

    /**
     * Not loaded until get() first reads INS, which is what makes creation lazy.
     */
    private static final class CREATOR {
        private static LogManager INS = new LogManager();
    }

}
