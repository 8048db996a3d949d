package com.ads.tuyooads.listener;

/**
 * Common type of every ad listener.
 */
public interface AdListener {
}
