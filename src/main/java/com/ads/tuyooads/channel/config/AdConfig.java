/*
 * Parameter object for ad loads, filled through the nested Builder with unit id, width and height;
 * the splash time limit keeps its 3000 ms default because the Builder sets no value for it.
 */
package com.ads.tuyooads.channel.config;

/**
 * 加载广告的传参类，unitId为策略id。
 */
public class AdConfig {

    private String unitId;
    private int width;
    private int height;
    /**
     * Fetch time limit handed to splash loads, in milliseconds.
     */
    private int splashTimeOut = 3000;

    public String getUnitId() {
        return unitId;
    }

    public int getSplashTimeOut() {
        return splashTimeOut;
    }

    @Override
    public String toString() {
        return "AdConfig{" +
                "unitId='" + unitId + '\'' +
                ", width=" + width +
                ", hight=" + height +
                ", splasTimeOut=" + splashTimeOut +
                '}';
    }

    public static final class Builder {
        private String unitId;
        private int width;
        private int height;

        public Builder() {
        }

        public Builder withUnitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public Builder withWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder withHight(int hight) {
            this.height = hight;
            return this;
        }

        /**
         * Each build makes a new AdConfig from the builder's current values, so one Builder can
         * produce several configs; unset widths and heights stay 0 and an unset unit id stays
         * null.
         */
        public AdConfig build() {
            AdConfig adConfig = new AdConfig();
            adConfig.unitId = unitId;
            adConfig.width = width;
            adConfig.height = height;
            return adConfig;
        }
    }
}
