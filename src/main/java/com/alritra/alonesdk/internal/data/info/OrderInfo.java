package com.alritra.alonesdk.internal.data.info;

/**
 * An order made by the order service; originalJson is the whole order as JSON text.
 */
public class OrderInfo {

    public String orderId;
    public String originalJson;
}
