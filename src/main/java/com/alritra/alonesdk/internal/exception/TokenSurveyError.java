package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.server.Result;

/**
 * The account must pass a survey before it may log in; the Result carries the survey data.
 */
public class TokenSurveyError extends RuntimeException {

    private final Result<?> infoResult;

    public TokenSurveyError(String message, Result<?> infoResult) {
        super(message);
        this.infoResult = infoResult;
    }

    public Result<?> getInfoResult() {
        return infoResult;
    }
}
