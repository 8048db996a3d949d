/*
 * Holds only int constants for BI event ids, numbered 10001 to 10016 in event order:
 * strategy-config request and result, slot load and result, strategy load result, then show, show
 * outcomes, completion, click, close and skip.
 */
package com.ads.tuyooads.bi;

/**
 * Bi中事件的id
 */
public final class ADBoxEventEnum {
    /**
     * The private constructor keeps the class from being instantiated; callers read the constants
     * directly.
     */
    private ADBoxEventEnum() {
    }

    public final static int ADBOX_EVENT_ADS_SLOT_CONFIG_INT = 10001;//请求策略配置

    public final static int ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCCESS = 10002;//策略配置获取成功

    public final static int ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL = 10003;//策略配置获取失败

    public final static int ADBOX_EVENT_ADS_LOAD = 10004;//广告位开始加载

    public final static int ADBOX_EVENT_ADS_LOAD_SUCCESS = 10005;//广告位加载成功

    public final static int ADBOX_EVENT_ADS_LOAD_FAIL = 10006;//广告位加载失败

    public final static int ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS = 10007;//策略加载成功

    public final static int ADBOX_EVENT_ADS_LOAD_STATUS_FAIL = 10008;//策略加载失败

    public final static int ADBOX_EVENT_ADS_SHOW = 10009;//展示

    public final static int ADBOX_EVENT_ADS_SHOW_NO_LOAD = 10010;//展示时未加载

    public final static int ADBOX_EVENT_ADS_SHOW_SUCCESS = 10011;//展示成功

    public final static int ADBOX_EVENT_ADS_SHOW_FAIL = 10012;//展示失败

    public final static int ADBOX_EVENT_ADS_SHOW_COMPLETE = 10013;//播放完成

    public final static int ADBOX_EVENT_ADS_CLICK = 10014;//点击

    public final static int ADBOX_EVENT_ADS_CLOSE = 10015;//关闭

    public final static int ADBOX_EVENT_ADS_SKIP = 10016;//跳过
}
