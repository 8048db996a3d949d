/*
 * Stand-in for the maker's component library response callback: called on the main looper with
 * the raw response body, or with an ApiException.
 */
package com.alritra.component.network.response;

import com.alritra.component.network.exception.ApiException;

public abstract class SimpleResponse<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(ApiException e);
}
