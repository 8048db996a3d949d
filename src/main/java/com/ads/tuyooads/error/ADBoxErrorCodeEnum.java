/*
 * Defines the integer error codes the ad SDK reports, as public static final int constants on a
 * class with a private constructor, so the values are used directly. Codes of the SDK itself lie
 * in 100000 to 100026. Each ad network gets its own block of N × 100000 plus a running index from
 * 1, with N running from 2 to 16. Because the constants are compile-time, Java copies their values
 * into calling code, so changing one needs those callers recompiled.
 */
package com.ads.tuyooads.error;

public class ADBoxErrorCodeEnum {

    /**
     * Declaration order is not numeric order: this 100003 comes ahead of 100000 to 100002, so a
     * code's neighbours here say nothing about its value.
     */
    public static final int LOAD_SDK_CONFIG = 100003;

    public static final int REQUEST_FAILED = 100002;
    public static final int Exception_JSON = 100000;

    public static final int Exception_HTTP = 100001;

    public static final int LOAD_POLICYID = 100004;

    public static final int LOAD_TIMEOUT = 100005;


    public static final int LOAD_NO_SDK = 100006;

    public static final int SHOW_NO_LOAD = 100007;

    public static final int SHOW_ERROR_REWARD = 100008;

    /**
     * The plural form has the smaller code, 100025, and the singular has 100026.
     */
    public static final int LOAD_NO_PROVIDER = 100026;
    public static final int LOAD_NO_PROVIDERS = 100025;

    /**
     * The three three-code groups from 100016 to 100024 each run banner, interstitial, reward in
     * that order, so within a group the offset 0, 1 or 2 tells the ad kind. For example, 100023 is
     * 100022 + 1, the interstitial entry.
     */
    public static final int LOAD_BANNER_NO_PROVIDERS_JSONARRAY = 100022;
    public static final int LOAD_INTERS_NO_PROVIDERS_JSONARRAY = 100023;
    public static final int LOAD_REWARD_NO_PROVIDERS_JSONARRAY = 100024;

    public static final int LOAD_BANNER_NO_PROVIDER_JSON = 100019;
    public static final int LOAD_INTERS_NO_PROVIDER_JSON = 100020;
    public static final int LOAD_REWARD_NO_PROVIDER_JSON = 100021;

    // load过程异常
    public static final int LOAD_BANNER_EXCEPTION = 100016;
    public static final int LOAD_INTERS_EXCEPTION = 100017;
    public static final int LOAD_REWARD_EXCEPTION = 100018;

    public static final int INIT_FAILED = 100010;
    public static final int INIT_TIMEOUT = 100009;

    // 测试广告
    public static final int TEST_INIT_FAILED = 100011;
    /**
     * Test codes 100011 to 100015 add a splash entry after the banner, interstitial and reward
     * run, one more than the groups above.
     */
    public static final int TEST_LOAD_BANNER_FAILED = 100012;
    public static final int TEST_LOAD_INTERS_FAILED = 100013;
    public static final int TEST_LOAD_REWARD_FAILED = 100014;
    public static final int TEST_LOAD_SPLASH_FAILED = 100015;

    //第三方错误
    //admob
    public static final int ADMOB_INIT_FAILED = 200001;
    /**
     * Network block 2 runs from 200001 to 200003; every network block starts at its init-failure
     * code, N × 100000 + 1.
     */
    public static final int ADMOB_SHOW_INTERS_NO_LOAD = 200002;
    public static final int ADMOB_SHOW_REWARD_NO_LOAD = 200003;

    //applovin
    public static final int APPLOVIN_INIT_FAILED = 300001;
    public static final int APPLOVIN_SHOW_INTERS_NO_LOAD = 300002;
    public static final int APPLOVIN_SHOW_REWARD_NO_LOAD = 300003;

    //chartboost
    public static final int CHARTBOOST_INIT_FAILED = 400001;
    /**
     * Block 4 uses five codes where blocks 2, 3 and 5 use three, adding separate load failures for
     * interstitial and reward.
     */
    public static final int CHARTBOOST_LOAD_INTERS_FAILED = 400002;
    public static final int CHARTBOOST_SHOW_INTERS_NO_LOAD = 400003;
    public static final int CHARTBOOST_LOAD_REWARD_FAILED = 400004;
    public static final int CHARTBOOST_SHOW_REWARD_NO_LOAD = 400005;

    //facebook
    public static final int FACEBOOK_INIT_FAILED = 500001;
    public static final int FACEBOOK_SHOW_INTERS_NO_LOAD = 500002;
    public static final int FACEBOOK_SHOW_REWARD_NO_LOAD = 500003;

    //广点通
    public static final int GDT_INIT_FAILED = 600001;
    /**
     * Block 6 is the only network block with a splash-specific code, 600007, placed after the
     * per-kind load and show codes.
     */
    public static final int GDT_LOAD_BANNER_NO_APPID = 600002;
    public static final int GDT_LOAD_INTERS_NO_APPID = 600003;
    public static final int GDT_SHOW_INTERS_NO_LOAD = 600004;
    public static final int GDT_LOAD_REWARD_NO_APPID = 600005;
    public static final int GDT_SHOW_REWARD_NO_LOAD = 600006;
    public static final int GDT_LOAD_SPLASH_NO_APPID = 600007;

    //IronSource
    public static final int IRONSOURCE_INIT_FAILED = 700001;
    public static final int IRONSOURCE_SHOW_INTERS_NO_LOAD = 700002;
    public static final int IRONSOURCE_SHOW_REWARD_NO_LOAD = 700003;
    /**
     * The last two IronSource codes, 700004 and 700005, follow the show-not-loaded pair for the
     * same two ad kinds.
     */
    public static final int IRONSOURCE_SHOW_INTERS_NO_SLOTID = 700004;
    public static final int IRONSOURCE_SHOW_REWARD_NO_SLOTID = 700005;



    //Mintegral
    public static final int MINTEGRAL_INIT_FAILED = 800001;
    /**
     * Blocks 8 and 9 share one layout: index k in one matches index k in the other, so 800005 and
     * 900005 both name a reward load failure.
     */
    public static final int MINTEGRAL_LOAD_INTERS_FAILED = 800002;
    public static final int MINTEGRAL_SHOW_INTERS_FAILED = 800003;
    public static final int MINTEGRAL_SHOW_INTERS_NO_LOAD = 800004;
    public static final int MINTEGRAL_LOAD_REWARD_FAILED = 800005;
    public static final int MINTEGRAL_SHOW_REWARD_FAILED = 800006;
    public static final int MINTEGRAL_SHOW_REWARD_NO_LOAD = 800007;
    public static final int MINTEGRAL_LOAD_BANNER_FAILED = 800008;


    //MintegralChina
    public static final int MINTEGRALCHINA_INIT_FAILED = 900001;
    public static final int MINTEGRALCHINA_LOAD_INTERS_FAILED = 900002;
    public static final int MINTEGRALCHINA_SHOW_INTERS_FAILED = 900003;
    public static final int MINTEGRALCHINA_SHOW_INTERS_NO_LOAD = 900004;
    public static final int MINTEGRALCHINA_LOAD_REWARD_FAILED = 900005;
    public static final int MINTEGRALCHINA_SHOW_REWARD_FAILED = 900006;
    public static final int MINTEGRALCHINA_SHOW_REWARD_NO_LOAD = 900007;
    public static final int MINTEGRALCHINA_LOAD_BANNER_FAILED = 900008;


    //MyTarget
    public static final int MYTARGET_INIT_FAILED = 1000001;
    /**
     * Block 10 runs past a million, 1000001 to 1000006, which still fits an int with plenty of
     * room.
     */
    public static final int MYTARGET_LOAD_BANNER_FAILED = 1000002;
    public static final int MYTARGET_LOAD_INTERS_FAILED = 1000003;
    public static final int MYTARGET_SHOW_INTERS_NO_LOAD = 1000004;
    public static final int MYTARGET_LOAD_REWARD_FAILED = 1000005;
    public static final int MYTARGET_SHOW_REWARD_NO_LOAD = 1000006;




    //Pangolin
    public static final int PANGOLIN_INIT_FAILED = 1100001;
    /**
     * Block 11 has four codes and defines no interstitial or reward load code.
     */
    public static final int PANGOLIN_LOAD_BANNER_FAILED = 1100002;
    public static final int PANGOLIN_SHOW_INTERS_NO_LOAD = 1100003;
    public static final int PANGOLIN_SHOW_REWARD_NO_LOAD = 1100004;


    //UnityAds
    public static final int UNITYADS_INIT_FAILED = 1200001;
    public static final int UNITYADS_LOAD_BANNER_FAILED = 1200002;
    public static final int UNITYADS_LOAD_INTERS_FAILED = 1200003;
    public static final int UNITYADS_SHOW_INTERS_FAILED = 1200004;
    public static final int UNITYADS_SHOW_INTERS_NO_LOAD = 1200005;
    public static final int UNITYADS_LOAD_REWARD_FAILED = 1200006;
    public static final int UNITYADS_SHOW_REWARD_FAILED = 1200007;
    public static final int UNITYADS_SHOW_REWARD_NO_LOAD = 1200008;


    //Vungle
    public static final int VUNGLE_INIT_FAILED = 1300001;
    /**
     * Block 13 and block 14 are the largest, ten codes each, so their index reaches two digits:
     * 1300010 is 13 × 100000 + 10.
     */
    public static final int VUNGLE_LOAD_INTERS_FAILED = 1300002;
    public static final int VUNGLE_LOAD_INTERS_NO_INIT = 1300003;
    public static final int VUNGLE_SHOW_INTERS_FAILED = 1300004;
    public static final int VUNGLE_SHOW_INTERS_NO_LOAD = 1300005;
    public static final int VUNGLE_LOAD_REWARD_NO_INIT = 1300006;
    public static final int VUNGLE_SHOW_REWARD_NO_LOAD = 1300007;
    public static final int VUNGLE_LOAD_BANNER_NO_SUPPORT = 1300008;
    public static final int VUNGLE_LOAD_REWARD_NO_SUPPORT = 1300009;
    public static final int VUNGLE_LOAD_REWARD_FAILED = 1300010;


    // sigmob code
    public static final int SIGMOB_INIT_FAILED = 1400001;
    public static final int SIGMOB_LOAD_BANNER_FAILED = 1400002;
    /**
     * START and the plain form are separate codes, 1400003 and 1400004, and likewise 1400007 and
     * 1400008 for reward.
     */
    public static final int SIGMOB_LOAD_INTERS_FAILED_START = 1400003;
    public static final int SIGMOB_LOAD_INTERS_FAILED = 1400004;
    public static final int SIGMOB_SHOW_INTERS_EXCEPTION = 1400005;
    public static final int SIGMOB_SHOW_INTERS_NO_LOAD = 1400006;
    public static final int SIGMOB_LOAD_REWARD_FAILED_START = 1400007;
    public static final int SIGMOB_LOAD_REWARD_FAILED = 1400008;
    public static final int SIGMOB_SHOW_REWARD_EXCEPTION = 1400009;
    public static final int SIGMOB_SHOW_REWARD_NO_LOAD = 1400010;

    //vivo code
    public static final int VIVO_INIT_FAILED = 1600001;
    public static final int VIVO_LOAD_BANNER_FAILED = 1600002;
    public static final int VIVO_LOAD_REWARD_FAILED = 1600003;
    /**
     * 1600004 to 1600006 split reward load failures by cause, apart from the general 1600003.
     */
    public static final int VIVO_LOAD_REWARD_NETERROR = 1600004;
    public static final int VIVO_LOAD_REWARD_FREQUENCY = 1600005;
    public static final int VIVO_LOAD_REWARD_REQUESTLIMIT = 1600006;

    //InMobi
    public static final int INMOBI_INIT_FAILED = 1500001;
    public static final int INMOBI_LOAD_BANNER_FAILED = 1500002;
    public static final int INMOBI_LOAD_INTERS_FAILED = 1500003;
    public static final int INMOBI_SHOW_INTERS_FAILED = 1500004;
    public static final int INMOBI_SHOW_INTERS_NO_LOAD = 1500005;
    public static final int INMOBI_LOAD_REWARD_FAILED = 1500006;
    public static final int INMOBI_SHOW_REWARD_FAILED = 1500007;
    public static final int INMOBI_SHOW_REWARD_NO_LOAD = 1500008;

    /**
     * Private and empty so the class cannot be instantiated; callers only read the static
     * constants.
     */
    private ADBoxErrorCodeEnum() {

    }
}
