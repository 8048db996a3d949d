/*
 * Holds string constants used as JSON keys in report event payloads. ReportBIEvent and
 * BannerManager put values under these keys before posting. The class cannot be instantiated and
 * offers only static fields.
 */
package com.ads.tuyooads.bi;

/**
 * Bi中事件的键
 */
public final class ADBoxEventKeyEnum {
    private ADBoxEventKeyEnum() {
    }

    public final static String CTIME = "ctime";//时间戳

    public final static String ADID = "adid";//广告唯一标识

    public final static String POLICYID = "policyId";//策略id（加载）

    public final static String SLOTID = "slotId";//广告位id（加载）

    public final static String SLOTIDS = "slotIds";//广告id集合

    public final static String ADTYPE = "adType";//广告类型（加载）

    public final static String USERID = "userId";//游戏内用户id

    public final static String PROVIDER = "provider";//渠道标识（加载）

    public final static String CHANNEL_APPID = "channelAppId";//渠道id（加载）

    public final static String ERROR_CODE = "errCode";//错误码

    public final static String ERROR_MESSAGE = "errMsg";//错误信息

    public final static String ADBOX_VERSION = "adbox_version";//adbox版本号

    public final static String MARK = "mark";//标记

    public final static String ADBOX_SERVER = "adboxServer";//adbox服务器地址

    /**
     * BannerManager also reads this key to get the provider array from the load response, so it
     * serves as more than a report key.
     */
    public final static String PROVIDERS = "providers";//广告渠道集合


}
