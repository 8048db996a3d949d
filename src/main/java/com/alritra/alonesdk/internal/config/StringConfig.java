/*
 * Reads the game's cloud id, game id and build number from BuildConfig constants on each call,
 * holding no state of its own.
 */
package com.alritra.alonesdk.internal.config;

import com.alritra.gamesdk.BuildConfig;

/**
 * Build-time ids of the game.
 */
public class StringConfig {

    StringConfig() {
    }

    public String getCloudId() {
        return BuildConfig.ty_cloudId;
    }

    public String getGameId() {
        return BuildConfig.ty_gameId;
    }

    public String getBuildNumber() {
        return BuildConfig.buildNumber;
    }
}
