package com.alritra.alonesdk.internal.data.server;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.schedulers.Schedulers;

/**
 * Retrofit for the account server, the order service and the BI collector: Gson bodies and
 * rx Observables that run the call on the io scheduler.
 */
public class ApiUtil {

    private static long connectTimeout = 15;
    private static long writeTimeout = 15;
    private static long readTimeout = 15;
    private static TimeUnit timeUnit = TimeUnit.SECONDS;
    private static OkHttpClient sharedClient;

    /**
     * Applies to the clients built afterwards: the shared client is rebuilt on its next use, and a
     * service made with getRetrofit(true, ..) before this call keeps its old client.
     */
    public static synchronized void setTimeout(long connect, long write, long read, TimeUnit unit) {
        connectTimeout = connect;
        writeTimeout = write;
        readTimeout = read;
        timeUnit = unit;
        sharedClient = null;
    }

    /**
     * @param newClient true builds a client of its own with the current timeouts; false shares
     *                  one client.
     */
    public static Retrofit getRetrofit(boolean newClient, String baseUrl) {
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client(newClient))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }

    private static synchronized OkHttpClient client(boolean newClient) {
        if (newClient) {
            return buildClient();
        }
        if (sharedClient == null) {
            sharedClient = buildClient();
        }
        return sharedClient;
    }

    private static OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, timeUnit)
                .writeTimeout(writeTimeout, timeUnit)
                .readTimeout(readTimeout, timeUnit)
                .build();
    }
}
