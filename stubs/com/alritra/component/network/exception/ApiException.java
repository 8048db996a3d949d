/*
 * Stand-in for the maker's component library request error: the HTTP status code, or -1 when no
 * response arrived (I/O error), with a message.
 */
package com.alritra.component.network.exception;

public class ApiException extends Exception {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
