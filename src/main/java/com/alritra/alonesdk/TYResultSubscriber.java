package com.alritra.alonesdk;

import com.alritra.alonesdk.internal.data.server.Result;

/**
 * A TYSubscriber of server Results; a Result that is not ok still arrives at onNext1.
 */
public abstract class TYResultSubscriber<T> extends TYSubscriber<Result<T>> {
}
