package com.ads.tuyooads.model;

/**
 * One entry of a "providers" array.
 */
public class Provider {

    private String provider;

    public String getProvider() {
        return provider;
    }
}
