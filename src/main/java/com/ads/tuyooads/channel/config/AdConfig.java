package com.ads.tuyooads.channel.config;

/**
 * 加载广告的传参类，unitId为策略id。
 */
public class AdConfig {

    private String unitId;
    private int width;
    private int hight;
    /**
     * Fetch time limit handed to splash loads, in milliseconds.
     */
    private int splasTimeOut = 3000;

    public String getUnitId() {
        return unitId;
    }

    public int getSplasTimeOut() {
        return splasTimeOut;
    }

    @Override
    public String toString() {
        return "AdConfig{" +
                "unitId='" + unitId + '\'' +
                ", width=" + width +
                ", hight=" + hight +
                ", splasTimeOut=" + splasTimeOut +
                '}';
    }

    public static final class Builder {
        private String unitId;
        private int width;
        private int hight;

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
            this.hight = hight;
            return this;
        }

        public AdConfig build() {
            AdConfig adConfig = new AdConfig();
            adConfig.unitId = unitId;
            adConfig.width = width;
            adConfig.hight = hight;
            return adConfig;
        }
    }
}
