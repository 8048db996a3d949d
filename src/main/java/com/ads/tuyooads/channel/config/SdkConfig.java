/*
 * Carries SDK-wide settings: debug and random-test flags, test value, adid, two server URLs, game,
 * client and cloud ids, and a tracking device id. They are built once through the nested Builder
 * and then read through getters. Unset strings stay null, except the tracking device id, whose
 * getter turns null or empty into an empty string. randomTest defaults to false in both the
 * builder and the config.
 */
package com.ads.tuyooads.channel.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ads.tuyooads.channel.AlriTraChannel;

import java.util.Map;

public class SdkConfig {

    private boolean debug;
    private boolean randomTest = false;
    private String  test;
    private String  adid;
    private String  adboxServerUrl;

    private String gameId;
    private String clientId;

    private String cloudId;

    private String biServerUrl;

    private String trackDeviceId;

    public boolean isDebug() {
        return debug;
    }

    public String getTest() {
        return test;
    }

    public boolean getRandomTest() {
        return randomTest;
    }

    public String getAdid() {
        return adid;
    }

    public String getAdboxServerUrl() {
        return adboxServerUrl;
    }

    public String getGameId() {
        return gameId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCloudId(){
        return cloudId;
    }

    public String getBiServerUrl(){
        return biServerUrl;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so a builder that never called withrackDeviceId
     * yields "" here rather than null; any other value is returned unchanged.
     */
    public String getTrackDeviceId(){
        if(TextUtils.isEmpty(trackDeviceId)){
            return "";
        }else{
            return trackDeviceId;
        }
    }

    /**
     * Lists debug, test, adid, the two URLs and the three ids; randomTest and trackDeviceId are
     * not part of the output.
     */
    @Override
    public String toString() {
        return "SdkConfig{" +
                "debug=" + debug +
                ", test='" + test + '\'' +
                ", adid='" + adid + '\'' +
                ", adboxServerUrl='" + adboxServerUrl + '\'' +
                ", gameId='" + gameId + '\'' +
                ", clientId='" + clientId + '\'' +
                ", cloudId='" + cloudId + '\'' +
                ", biServerUrl='" + biServerUrl + '\'' +
                '}';
    }

    public static final class Builder {
        private boolean debug;
        private boolean randomTest = false;
        private String  test;
        private String  adid;
        private String  adboxServerUrl;

        private String gameId;
        private String clientId;

        private String cloudId;

        private String biServerUrl;

        private String trackDeviceId;

        private Map<AlriTraChannel, String> channel;

        public Builder() {
        }

        /**
         * Static factory with the same name as the class; Builder.Builder() gives the same result
         * as new Builder().
         */
        public static Builder Builder() {
            return new Builder();
        }

        public Builder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder withTest(@NonNull String test) {
            this.test = test;
            return this;
        }

        public Builder withRandomTest(@NonNull boolean randomTest) {
            this.randomTest = randomTest;
            return this;
        }

        public Builder withAdid(@NonNull String adid) {
            this.adid = adid;
            return this;
        }

        public Builder withAdboxServerUrl(@NonNull String adboxServerUrl) {
            this.adboxServerUrl = adboxServerUrl;
            return this;
        }

        public Builder withGameId(@NonNull String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder withClientId(@NonNull String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withCloudId(@NonNull String cloudId){
            this.cloudId = cloudId;
            return this;
        }

        public Builder withBiServerUrl(@NonNull String biServerUrl){
            this.biServerUrl = biServerUrl;
            return this;
        }

        /**
         * Sets the value returned by getTrackDeviceId; passing "" has the same effect as never
         * calling this, since the getter maps both to "".
         */
        public Builder withrackDeviceId(@NonNull String trackDeviceId){
            this.trackDeviceId = trackDeviceId;
            return this;
        }

        /**
         * Copies each of the ten config fields into a fresh SdkConfig, so each build call yields
         * an independent snapshot of the builder's state at that moment.
         */
        public SdkConfig build() {
            SdkConfig sdkConfig = new SdkConfig();
            sdkConfig.debug = debug;
            sdkConfig.test = test;
            sdkConfig.randomTest = randomTest;
            sdkConfig.adid = adid;
            sdkConfig.adboxServerUrl = adboxServerUrl;
            sdkConfig.clientId = clientId;
            sdkConfig.gameId = gameId;
            sdkConfig.cloudId = cloudId;
            sdkConfig.biServerUrl = biServerUrl;
            sdkConfig.trackDeviceId = trackDeviceId;
            return sdkConfig;
        }
    }


}
