package com.alritra.alonesdk.internal.data.info;

/**
 * exist is 1 when the identity already has an account.
 */
public class CheckInfo {

    public int exist;
}
