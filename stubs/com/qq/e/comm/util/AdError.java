/*
 * Stand-in for GDT's AdError: a code and a message. Codes the stand-ins use: 5001 (app id or
 * placement id empty), 5002 (show without a loaded ad).
 */
package com.qq.e.comm.util;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
