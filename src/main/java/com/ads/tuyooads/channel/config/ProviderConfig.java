/*
 * Holds the debug flag, app id, app key, test value and Activity passed to a provider at setup.
 * The nested Builder fills them in one step, and after that they are read through getters only,
 * since the class has no setters.
 */
package com.ads.tuyooads.channel.config;

import android.app.Activity;

/**
 * 需要初始化key，activity的传参类。
 */
public class ProviderConfig {

    private boolean debug;
    private String  appId;
    private String  appkey;
    private String  test;
    private Activity activity;


    public boolean isDebug() {
        return debug;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getTest() {
        return test;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Mutable builder: each with call overwrites one field and returns this, so calls chain in any
     * order. A field that is never set stays null, or false for debug.
     */
    public static final class Builder {
        private boolean debug;
        private String  appId;
        private String  test;
        private String  appKey;
        private Activity activity;

        public Builder() {
        }

        public static Builder Builder() {
            return new Builder();
        }

        public Builder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withTest(String test) {
            this.test = test;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Copies the builder's current values into a new ProviderConfig, so later with calls on
         * the same builder change only configs built afterwards, not this one.
         */
        public ProviderConfig build() {
            ProviderConfig providerConfig = new ProviderConfig();
            providerConfig.appId = appId;
            providerConfig.debug = debug;
            providerConfig.test = test;
            providerConfig.appkey = appKey;
            providerConfig.activity = activity;
            return providerConfig;
        }
    }
}
