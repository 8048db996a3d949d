/*
 * Stand-in for the maker's component library GET request: headers, application interceptors and
 * query parameters, sent asynchronously with the answer delivered on the main looper.
 */
package com.alritra.component.network.request;

import com.alritra.component.network.response.SimpleResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

public class GetRequest {

    private final HttpUrl.Builder urlBuilder;
    private final Request.Builder requestBuilder = new Request.Builder();
    private final List<Interceptor> interceptors = new ArrayList<>();

    public GetRequest(HttpUrl url) {
        this.urlBuilder = url.newBuilder();
    }

    public GetRequest hearder(String name, String value) {
        requestBuilder.header(name, value);
        return this;
    }

    public GetRequest addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    /**
     * A null value is sent as an empty parameter ("name=").
     */
    public GetRequest params(Map<?, ?> params) {
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            urlBuilder.addQueryParameter(String.valueOf(entry.getKey()), value == null ? "" : value.toString());
        }
        return this;
    }

    public void excute(SimpleResponse<String> callback) {
        Request request = requestBuilder.url(urlBuilder.build()).get().build();
        RequestCall.enqueue(request, interceptors, callback);
    }
}
