package com.alritra.alonesdk.internal.data.info;

/**
 * How many paid orders a consume used up.
 */
public class ConsumeInfo {

    public int consumed;
}
