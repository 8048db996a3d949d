/*
 * An unchecked exception with only a message, distinct in type from PayCancel.
 */
package com.alritra.alonesdk.internal.exception;

public class PayFailed extends RuntimeException {

    public PayFailed(String message) {
        super(message);
    }
}
