/*
 * An unchecked exception carrying only a message and no other state.
 */
package com.alritra.alonesdk.internal.exception;

public class PayCancel extends RuntimeException {

    public PayCancel(String message) {
        super(message);
    }
}
