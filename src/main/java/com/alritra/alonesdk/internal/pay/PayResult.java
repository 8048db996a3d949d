package com.alritra.alonesdk.internal.pay;

/**
 * A paid order, given to the game as JSON.
 */
public class PayResult {

    public String orderId;
    public String productId;
    public String originalJson;

    public PayResult(String orderId, String productId, String originalJson) {
        this.orderId = orderId;
        this.productId = productId;
        this.originalJson = originalJson;
    }
}
