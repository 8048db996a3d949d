package com.ads.common;

public final class R {
    private R() {
    }
}
