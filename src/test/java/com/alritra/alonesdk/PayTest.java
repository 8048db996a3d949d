/*
 * Runs pay and consume from AloneSdk's API against the order service of the harness server, and JS
 * commands 2 (payment) and 4 (exit) through JSBridgeUtil. Answers come back through Rec or
 * app.await. Whether a pay is completed is set by reflection on the static PayChannel.paid flag;
 * setPaid flips it and tearDown clears it, so each test starts unpaid. Each pay creates an order
 * whose id app.server.lastOrderId() reports. consume answers 26 for an order the server marked
 * paid, and 27 when there is none.
 */
package com.alritra.alonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.pay.PayChannel;

import java.lang.reflect.Field;
import java.net.URLDecoder;

import org.cocos2dx.javascript.AppHarness;
import org.cocos2dx.javascript.JSBridgeUtil;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * pay and consume against the stand-in order service, and the JS payment (2) and exit (4) commands.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private AppHarness app;
    /**
     * Id of the guest from setUp, which the paid order's originalJson must name.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
        app.initAccountSdk();
        userId = app.loginGuest();
    }

    @After
    public void tearDown() throws Exception {
        // paid is static and outlives the test, so it is cleared before the next one.
        setPaid(false);
        app.stop();
    }

    @Test
    public void payAnswers24WhenUnpaidAnd23WhenPaid() throws Exception {
        Rec<String> unpaid = new Rec<>();
        // Unpaid: status 1, code 24 and null data, yet the server has still created an order.
        AloneSdk.getAloneApi().pay(req("coin100"), unpaid);
        assertNull(unpaid.expect(1, 24));
        String unpaidOrder = app.server.lastOrderId();
        assertNotNull(unpaidOrder);

        setPaid(true);
        Rec<String> paid = new Rec<>();
        AloneSdk.getAloneApi().pay(req("coin100"), paid);
        // Paid: status 0, code 23, with the order id, product id and the order JSON in
        // originalJson.
        JSONObject result = new JSONObject(paid.expect(0, 23));
        assertEquals(app.server.lastOrderId(), result.getString("orderId"));
        // Each pay opens a new order rather than reusing the unpaid one.
        assertTrue(!unpaidOrder.equals(result.getString("orderId")));
        assertEquals("coin100", result.getString("productId"));
        JSONObject order = new JSONObject(result.getString("originalJson"));
        assertEquals(userId, order.getString("userId"));
        assertEquals("6", order.getString("price"));
    }

    @Test
    public void payOfAnAccountUnderSurveyAnswers36WithTheOrder() throws Exception {
        // With a survey required for this user, pay answers status 1, code 36 and gives the order
        // as data.
        app.server.requireSurvey(userId);
        Rec<String> answer = new Rec<>();
        AloneSdk.getAloneApi().pay(req("coin100"), answer);
        JSONObject order = new JSONObject(answer.expect(1, 36));
        assertEquals(app.server.lastOrderId(), order.getString("orderId"));
        assertEquals("coin100", order.getString("productId"));
    }

    @Test
    public void consumeAnswers26ForAPaidOrderOnceAnd27Otherwise() throws Exception {
        Rec<String> nothing = new Rec<>();
        AloneSdk.getAloneApi().consume(req("coin100"), nothing);
        // Nothing paid yet: status 0, code 27.
        nothing.expect(0, 27);

        Rec<String> pay = new Rec<>();
        AloneSdk.getAloneApi().pay(req("coin100"), pay);
        pay.expect(1, 24);
        // markPaid returns true for the order the unpaid pay just created.
        assertTrue(app.server.markPaid(app.server.lastOrderId()));

        Rec<String> other = new Rec<>();
        AloneSdk.getAloneApi().consume(req("coin500"), other);
        // The paid order is for coin100, so consuming coin500 still finds nothing.
        other.expect(0, 27);

        Rec<String> consumed = new Rec<>();
        AloneSdk.getAloneApi().consume(req("coin100"), consumed);
        // The first consume answers 26 with consumed 1. The next one answers 27 because the order
        // is used up.
        assertEquals(1, new JSONObject(consumed.expect(0, 26)).getInt("consumed"));

        Rec<String> again = new Rec<>();
        AloneSdk.getAloneApi().consume(req("coin100"), again);
        again.expect(0, 27);
    }

    @Test
    public void jsPaymentAnswersPaymentEvent() throws Exception {
        // The command's data is itself a JSON string, escaped inside the outer JSON.
        String payment = "{\"cmd\":2,\"data\":\"{\\\"productId\\\":\\\"coin100\\\",\\\"productName\\\":\\\"100 coins\\\","
                + "\\\"price\\\":\\\"6\\\",\\\"count\\\":1}\"}";
        JSBridgeUtil.JSInterface(payment);
        JSONObject unpaid = app.await("payment");
        assertEquals(24, unpaid.getInt("result"));

        setPaid(true);
        JSBridgeUtil.JSInterface(payment);
        JSONObject paid = app.await("payment");
        assertEquals(23, paid.getInt("result"));
        // The payment event's data is URL-encoded JSON holding the order.
        JSONObject result = new JSONObject(URLDecoder.decode(paid.getString("data"), "UTF-8"));
        assertEquals(app.server.lastOrderId(), result.getString("orderId"));
        assertEquals("coin100", result.getString("productId"));

        // without a product the SDK fails (a NullPointerException); its message, quotes and all, reaches JS
        // in a callback JS can read
        JSBridgeUtil.JSInterface("{\"cmd\":2,\"data\":\"\"}");
        JSONObject failed = app.await("payment");
        assertEquals(24, failed.getInt("result"));
        assertFalse(failed.getString("desc").isEmpty());
    }

    @Test
    public void jsExitEndsTheSessionAndTheActivity() throws Exception {
        JSBridgeUtil.JSInterface("{\"cmd\":4,\"data\":\"\"}");
        // Exit answers result 0, finishes the activity and empties the stored uid.
        assertEquals(0, app.await("exitgame").getInt("result"));
        assertTrue(app.activity.isFinishing());
        assertEquals("", AloneLoginStatus.get().getUid());
    }

    /**
     * Builds a request for one unit at price "6", with the product id also used as its name.
     */
    private static PayReq req(String productId) {
        PayReq req = new PayReq();
        req.productId = productId;
        req.productName = productId;
        req.price = "6";
        req.count = 1;
        return req;
    }

    private static void setPaid(boolean paid) throws Exception {
        Field field = PayChannel.class.getDeclaredField("paid");
        field.setAccessible(true);
        // The null target works because paid is static; getDeclaredField with setAccessible
        // reaches the field whatever its access.
        field.setBoolean(null, paid);
    }
}
