/*
 * Builds the Response a Callback receives. Every factory ends in fromData(code, msg, data), which
 * turns a null msg into "", so msg is never null.
 */
package com.alritra.alonesdk;

/**
 * What a Callback receives: the operation's code, a message (never null) and the data.
 */
public class Response<T> {

    public int code;
    public String msg;
    public T data;

    public static <T> Response<T> fromData(int code, T data) {
        return fromData(code, "", data);
    }

    public static <T> Response<T> fromData(int code, String msg, T data) {
        Response<T> response = new Response<>();
        response.code = code;
        response.msg = msg == null ? "" : msg;
        response.data = data;
        return response;
    }

    public static <T> Response<T> fromThrowable(int code, Throwable e) {
        // A throwable without a message falls back to its toString(), which is then just its class
        // name. A null throwable gives "".
        String msg = e == null ? "" : e.getMessage();
        if (msg == null) {
            msg = e.toString();
        }
        return fromData(code, msg, null);
    }
}
