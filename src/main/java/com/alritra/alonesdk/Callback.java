package com.alritra.alonesdk;

/**
 * status is 0 when the operation ran to a result (read response.code for the outcome) and 1 when
 * it failed with an error. A failed share and a non-ok loginByToken also give 1 without an error.
 */
public interface Callback<T> {
    void call(int status, Response<T> response);
}
