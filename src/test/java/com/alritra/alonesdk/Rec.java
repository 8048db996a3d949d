package com.alritra.alonesdk;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;

import org.cocos2dx.javascript.AppHarness;

/** Records the one callback of a call. */
final class Rec<T> implements Callback<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile int status;
    volatile Response<T> response;

    @Override
    public void call(int status, Response<T> response) {
        this.status = status;
        this.response = response;
        done.countDown();
    }

    /** Waits (at most 10 s) for the callback, checks its status and code, and returns its data. */
    T expect(int status, int code) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (done.getCount() > 0 && System.currentTimeMillis() < end) {
            AppHarness.settle(10);
        }
        assertEquals("no callback", 0, done.getCount());
        assertEquals("status (" + response.msg + ")", status, this.status);
        assertEquals("code (" + response.msg + ")", code, response.code);
        return response.data;
    }
}
