/*
 * Stand-in for GDT's legacy InterstitialADListener: the same callbacks as the unified one.
 */
package com.qq.e.ads.interstitial;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;

public interface InterstitialADListener extends UnifiedInterstitialADListener {
}
