/*
 * Stand-in for the maker's component library POST request: headers, application interceptors and
 * a JSON body, sent asynchronously with the answer delivered on the main looper.
 */
package com.alritra.component.network.request;

import com.alritra.component.network.response.SimpleResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final HttpUrl url;
    private final Request.Builder requestBuilder = new Request.Builder();
    private final List<Interceptor> interceptors = new ArrayList<>();
    private String json = "";

    public PostRequest(HttpUrl url) {
        this.url = url;
    }

    public PostRequest hearder(String name, String value) {
        requestBuilder.header(name, value);
        return this;
    }

    public PostRequest addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public void excute(SimpleResponse<String> callback) {
        Request request = requestBuilder.url(url).post(RequestBody.create(JSON, json)).build();
        RequestCall.enqueue(request, interceptors, callback);
    }
}
