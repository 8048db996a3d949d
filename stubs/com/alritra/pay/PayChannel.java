/*
 * Stand-in for the pay channel SDKs (web/UnionPay/WeChat pay): asks nothing of the user and answers
 * UNPAID for every order. Only tests set the private static field paid (by reflection) to make it
 * answer PAID.
 */
package com.alritra.pay;

import android.util.Log;

public final class PayChannel {

    public static final String PAID = "PAID";
    public static final String UNPAID = "UNPAID";

    private static final String TAG = "PayChannelStandIn";

    private static boolean paid;

    private PayChannel() {
    }

    /**
     * PAID or UNPAID; an order without an id is never paid.
     */
    public static String pay(String orderId, String orderJson) {
        String status = paid && orderId != null && !orderId.isEmpty() ? PAID : UNPAID;
        Log.i(TAG, "pay " + orderId + " " + orderJson + " -> " + status);
        return status;
    }
}
