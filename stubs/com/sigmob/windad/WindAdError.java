/*
 * Stand-in for SigMob's WindAdError: a code, and toString() is the message. Codes the stand-ins
 * use: 6001 (placement id empty), 6002 (show without a ready ad).
 */
package com.sigmob.windad;

public class WindAdError {

    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return message;
    }
}
