/*
 * Runs a purchase in two steps, plus the later consume. pay first sends the order request, built
 * from the current session plus the PayReq fields. It then checks the server's reply and hands the
 * order to PayChannel, and it emits a PayResult only when the channel reports PAID. consume sends
 * just the session and the productId. Both requests are built at subscription through
 * AloneLoginReqManager's service and session body, so a user must be logged in when the Observable
 * is subscribed.
 */
package com.alritra.alonesdk.internal.pay;

import com.alritra.alonesdk.internal.data.info.ConsumeInfo;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.OrderSurveyError;
import com.alritra.alonesdk.internal.exception.PayFailed;
import com.alritra.alonesdk.internal.login.AloneLoginManager;
import com.alritra.alonesdk.internal.login.AloneLoginReqManager;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.pay.PayChannel;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Pay: the order service makes the order (POST api/order/create), then the pay channel pays it.
 * Consume: POST api/order/consume. Both for the account logged in now.
 */
public class AlonePayManager {

    private AlonePayManager() {
    }

    public static AlonePayManager get() {
        return CREATOR.INS;
    }

    private static HashMap<String, Object> orderBody(PayReq req) {
        // Starting from sessionBody ties the order to the logged-in account's userId and token.
        HashMap<String, Object> body = AloneLoginReqManager.get().sessionBody();
        body.put("productId", req.productId);
        return body;
    }

    /**
     * A survey reply fails with OrderSurveyError, a refused order or an unpaid one with PayFailed.
     */
    public Observable<PayResult> pay(final PayReq req) {
        return Observable.defer(new Func0<Observable<Result<OrderInfo>>>() {
            @Override
            public Observable<Result<OrderInfo>> call() {
                HashMap<String, Object> body = orderBody(req);
                body.put("productName", req.productName);
                body.put("price", req.price);
                // count is an int, so it goes into the map boxed and is always present; it is 0
                // when the caller left it unset.
                body.put("count", req.count);
                body.put("extra", req.extra);
                return AloneLoginReqManager.get().service().createOrder(body);
            }
        }).map(new Func1<Result<OrderInfo>, PayResult>() {
            @Override
            public PayResult call(Result<OrderInfo> result) {
                // The survey code is checked before isOk, so a survey reply surfaces as
                // OrderSurveyError and never as a plain PayFailed.
                if (result.getCode() == AloneLoginManager.CODE_SURVEY) {
                    throw new OrderSurveyError(result.getInfo(), result);
                }
                if (!result.isOk() || result.getData() == null) {
                    // Exceptions thrown inside map end the stream with onError, so the subscriber
                    // gets this as an error and no PayResult.
                    throw new PayFailed(result.getInfo());
                }
                OrderInfo order = result.getData();
                // The channel is called inside map, so it runs on whichever thread delivers the
                // order reply, once per subscription.
                String status = PayChannel.pay(order.orderId, order.originalJson);
                SDKLog.i("order " + order.orderId + ": " + status);
                if (!PayChannel.PAID.equals(status)) {
                    // Any status other than PAID fails, with the order id and status in the
                    // message, for example "order 42 CANCELED".
                    throw new PayFailed("order " + order.orderId + " " + status);
                }
                return new PayResult(order.orderId, req.productId, order.originalJson);
            }
        });
    }

    public Observable<Result<ConsumeInfo>> consume(final PayReq req) {
        return Observable.defer(new Func0<Observable<Result<ConsumeInfo>>>() {
            @Override
            public Observable<Result<ConsumeInfo>> call() {
                // Consume needs only the productId on top of the session fields; the other PayReq
                // fields are not sent.
                return AloneLoginReqManager.get().service().consumeOrder(orderBody(req));
            }
        });
    }

    private static final class CREATOR {
        private static final AlonePayManager INS = new AlonePayManager();
    }
}
