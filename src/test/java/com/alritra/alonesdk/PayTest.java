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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
    private String userId;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
        JSBridgeUtil.JSInterface("{\"cmd\":5,\"data\":\"{\\\"appId\\\":\\\"9999\\\",\\\"clientId\\\":\\\"c\\\","
                + "\\\"serverUrl\\\":\\\"" + app.server.baseUrl() + "\\\"}\"}");
        app.await("appinit");
        JSBridgeUtil.JSInterface("{\"cmd\":153,\"data\":\"{\\\"logintype\\\":\\\"tyGuest\\\",\\\"auto\\\":\\\"true\\\"}\"}");
        JSONObject login = app.await("login");
        assertEquals(0, login.getInt("result"));
        userId = new JSONObject(URLDecoder.decode(login.getString("data"), "UTF-8")).getString("userId");
    }

    @After
    public void tearDown() throws Exception {
        setPaid(false);
        app.stop();
    }

    @Test
    public void payAnswers24WhenUnpaidAnd23WhenPaid() throws Exception {
        Answer unpaid = new Answer();
        AloneSdk.getAloneApi().pay(req("coin100"), unpaid);
        unpaid.await();
        assertEquals(1, unpaid.status);
        assertEquals(24, unpaid.response.code);
        assertNull(unpaid.response.data);
        String unpaidOrder = app.server.lastOrderId();
        assertNotNull(unpaidOrder);

        setPaid(true);
        Answer paid = new Answer();
        AloneSdk.getAloneApi().pay(req("coin100"), paid);
        paid.await();
        assertEquals(0, paid.status);
        assertEquals(23, paid.response.code);
        JSONObject result = new JSONObject(paid.response.data);
        assertEquals(app.server.lastOrderId(), result.getString("orderId"));
        assertTrue(!unpaidOrder.equals(result.getString("orderId")));
        assertEquals("coin100", result.getString("productId"));
        JSONObject order = new JSONObject(result.getString("originalJson"));
        assertEquals(userId, order.getString("userId"));
        assertEquals("6", order.getString("price"));
    }

    @Test
    public void payOfAnAccountUnderSurveyAnswers36WithTheOrder() throws Exception {
        app.server.requireSurvey(userId);
        Answer answer = new Answer();
        AloneSdk.getAloneApi().pay(req("coin100"), answer);
        answer.await();
        assertEquals(1, answer.status);
        assertEquals(36, answer.response.code);
        JSONObject order = new JSONObject(answer.response.data);
        assertEquals(app.server.lastOrderId(), order.getString("orderId"));
        assertEquals("coin100", order.getString("productId"));
    }

    @Test
    public void consumeAnswers26ForAPaidOrderOnceAnd27Otherwise() throws Exception {
        Answer nothing = new Answer();
        AloneSdk.getAloneApi().consume(req("coin100"), nothing);
        nothing.await();
        assertEquals(0, nothing.status);
        assertEquals(27, nothing.response.code);

        Answer pay = new Answer();
        AloneSdk.getAloneApi().pay(req("coin100"), pay);
        pay.await();
        assertEquals(24, pay.response.code);
        assertTrue(app.server.markPaid(app.server.lastOrderId()));

        Answer other = new Answer();
        AloneSdk.getAloneApi().consume(req("coin500"), other);
        other.await();
        assertEquals(27, other.response.code);

        Answer consumed = new Answer();
        AloneSdk.getAloneApi().consume(req("coin100"), consumed);
        consumed.await();
        assertEquals(0, consumed.status);
        assertEquals(26, consumed.response.code);
        assertEquals(1, new JSONObject(consumed.response.data).getInt("consumed"));

        Answer again = new Answer();
        AloneSdk.getAloneApi().consume(req("coin100"), again);
        again.await();
        assertEquals(27, again.response.code);
    }

    @Test
    public void jsPaymentAnswersPaymentEvent() throws Exception {
        String payment = "{\"cmd\":2,\"data\":\"{\\\"productId\\\":\\\"coin100\\\",\\\"productName\\\":\\\"100 coins\\\","
                + "\\\"price\\\":\\\"6\\\",\\\"count\\\":1}\"}";
        JSBridgeUtil.JSInterface(payment);
        JSONObject unpaid = app.await("payment");
        assertEquals(24, unpaid.getInt("result"));

        setPaid(true);
        JSBridgeUtil.JSInterface(payment);
        JSONObject paid = app.await("payment");
        assertEquals(23, paid.getInt("result"));
        JSONObject result = new JSONObject(URLDecoder.decode(paid.getString("data"), "UTF-8"));
        assertEquals(app.server.lastOrderId(), result.getString("orderId"));
        assertEquals("coin100", result.getString("productId"));

        // without a product the SDK fails (a NullPointerException); its message, quotes and all, reaches JS
        // in a callback JS can read
        JSBridgeUtil.JSInterface("{\"cmd\":2,\"data\":\"\"}");
        JSONObject failed = app.await("payment");
        assertEquals(24, failed.getInt("result"));
        assertFalse(URLDecoder.decode(failed.getString("desc"), "UTF-8").isEmpty());
    }

    @Test
    public void jsExitEndsTheSessionAndTheActivity() throws Exception {
        JSBridgeUtil.JSInterface("{\"cmd\":4,\"data\":\"\"}");
        assertEquals(0, app.await("exitgame").getInt("result"));
        assertTrue(app.activity.isFinishing());
        assertEquals("", AloneLoginStatus.get().getUid());
    }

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
        field.setBoolean(null, paid);
    }

    /** Keeps the one answer a call gives (it comes back on an io thread). */
    private static final class Answer implements Callback<String> {
        private final CountDownLatch done = new CountDownLatch(1);
        volatile int status;
        volatile Response<String> response;

        @Override
        public void call(int status, Response<String> response) {
            this.status = status;
            this.response = response;
            done.countDown();
        }

        void await() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        }
    }
}
