/*
 * Stand-in for GDT's legacy banner ADSize.
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
