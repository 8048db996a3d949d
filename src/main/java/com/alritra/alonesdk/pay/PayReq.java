package com.alritra.alonesdk.pay;

/**
 * A purchase or consume request for one product.
 */
public class PayReq {

    public String productId;
    public String productName;
    public String price;
    public int count;
    public String extra;

    public PayReq() {
    }
}
