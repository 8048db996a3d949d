/*
 * Stand-in for Google Mobile Ads (legacy API) AdRequest: carries nothing; the stand-in ads answer
 * by their ad unit id.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
