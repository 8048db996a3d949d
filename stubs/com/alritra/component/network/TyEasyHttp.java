/*
 * Stand-in for the maker's component library, HTTP entry point: hands out GET and POST requests
 * that all run on one shared OkHttpClient. Callers give only a path; it is resolved against a
 * placeholder base, and the interceptor the caller adds puts in the real scheme, host and port.
 */
package com.alritra.component.network;

import com.alritra.component.network.request.GetRequest;
import com.alritra.component.network.request.PostRequest;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class TyEasyHttp {

    private static final HttpUrl PLACEHOLDER_BASE = HttpUrl.get("http://localhost/");

    private static final TyEasyHttp instance = new TyEasyHttp();

    private final OkHttpClient client = new OkHttpClient();

    private TyEasyHttp() {
    }

    public static TyEasyHttp getDefault() {
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public GetRequest get(String path) {
        return new GetRequest(resolve(path));
    }

    public PostRequest post(String path) {
        return new PostRequest(resolve(path));
    }

    private HttpUrl resolve(String path) {
        HttpUrl url = PLACEHOLDER_BASE.resolve(path);
        if (url == null) {
            throw new IllegalArgumentException("Not a usable request path: " + path);
        }
        return url;
    }
}
