package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.server.Result;

/**
 * A token login was refused: code 17 (expired or replaced) or 16 (unknown) in the Result.
 */
public class TokenError extends RuntimeException {

    private final Result<?> infoResult;

    public TokenError(String message, Result<?> infoResult) {
        super(message);
        this.infoResult = infoResult;
    }

    public Result<?> getInfoResult() {
        return infoResult;
    }
}
