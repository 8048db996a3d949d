package com.alritra.alonesdk;

import rx.Subscriber;

/**
 * A Subscriber that hands start, error and item to onStart1, onError1 and onNext1, and ignores
 * completion.
 */
public abstract class TYSubscriber<T> extends Subscriber<T> {

    @Override
    public void onStart() {
        onStart1();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onError1(e);
    }

    @Override
    public void onNext(T t) {
        onNext1(t);
    }

    public abstract void onStart1();

    public abstract void onError1(Throwable e);

    public abstract void onNext1(T t);
}
