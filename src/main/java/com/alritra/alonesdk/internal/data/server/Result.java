/*
 * Holds one server reply. Gson fills the three private fields through the no-argument constructor,
 * and SDK code builds its own Results with the three-argument one.
 */
package com.alritra.alonesdk.internal.data.server;

/**
 * The server's reply envelope {code, info, data}; code 0 is ok.
 */
public class Result<T> {

    private int code;
    private String info;
    private T data;

    public Result() {
    }

    public Result(int code, String info, T data) {
        this.code = code;
        this.info = info;
        this.data = data;
    }

    public boolean isOk() {
        // Any non-zero code counts as not ok; for example, 17 or 30.
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", info=" + info + ", data=" + data + "}";
    }
}
