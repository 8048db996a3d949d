package com.alritra.alonesdk;

/**
 * status is 0 when the operation ran to a result (read response.code for the outcome) and 1 when
 * it failed with an error.
 */
public interface Callback<T> {
    void call(int status, Response<T> response);
}
