/*
 * Writes a throwable's message and stack trace to the SDK log at error level.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.gamesdk.util.SDKLog;

public final class ErrorUtil {

    private ErrorUtil() {
    }

    public static void printStacktrace(Throwable e) {
        SDKLog.e(e.getMessage(), e);
    }
}
