package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.server.Result;

/**
 * The account must pass a survey before it may pay; the Result's data is the OrderInfo.
 */
public class OrderSurveyError extends RuntimeException {

    private final Result<?> orderInfoResult;

    public OrderSurveyError(String message, Result<?> orderInfoResult) {
        super(message);
        this.orderInfoResult = orderInfoResult;
    }

    public Result<?> getOrderInfoResult() {
        return orderInfoResult;
    }
}
