/*
 * Part of the stand-in for the maker's component library: runs one request on the shared
 * OkHttpClient (plus the request's own application interceptors) and hands the answer to the
 * SimpleResponse on the main looper: a 2xx body to onSuccess, anything else to onError.
 */
package com.alritra.component.network.request;

import android.os.Handler;
import android.os.Looper;

import com.alritra.component.network.TyEasyHttp;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.SimpleResponse;
import com.alritra.component.network.utils.SDKLog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class RequestCall {

    private RequestCall() {
    }

    static void enqueue(Request request, List<Interceptor> interceptors, final SimpleResponse<String> callback) {
        OkHttpClient.Builder builder = TyEasyHttp.getDefault().getOkHttpClient().newBuilder();
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        builder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SDKLog.i("request failed: " + call.request().url() + " " + e);
                deliverError(callback, new ApiException(-1, e.getMessage() != null ? e.getMessage() : e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody != null ? responseBody.string() : "";
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                SDKLog.i("response " + response.code() + " from " + call.request().url());
                if (response.isSuccessful()) {
                    deliverSuccess(callback, body);
                } else {
                    String message = response.message().isEmpty() ? "HTTP " + response.code() : response.message();
                    deliverError(callback, new ApiException(response.code(), message));
                }
            }
        });
    }

    private static void deliverSuccess(final SimpleResponse<String> callback, final String body) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(body);
            }
        });
    }

    private static void deliverError(final SimpleResponse<String> callback, final ApiException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }
}
