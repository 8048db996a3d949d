/*
 * Holds the fixed English texts reported when ad SDK init, load or show steps fail. They are
 * public static final String fields: general stage texts come first, then config-parsing texts,
 * then one block per ad network, each mostly following a LOAD_*_FAILED / SHOW_*_NO_LOAD naming
 * pattern. Despite the name, this is a plain class of String constants, not an enum type, so there
 * is no ordinal, lookup or numeric code attached to any entry. Because each field is a
 * compile-time constant, Java inlines its value into every class that reads it, so changing a text
 * requires recompiling those callers too.
 */
package com.ads.tuyooads.error;

/**
 * @ClassName: ADBoxErrorMessageEnum
 * @Description: error message enum
 */
public class ADBoxErrorMessageEnum {

    /**
     * The private constructor blocks instantiation; the class has no instance state and is used
     * only through its static fields.
     */
    private ADBoxErrorMessageEnum() {
    }

    /**
     * General texts with no network name, for failures detected before or outside any single
     * network's code.
     */
    public static final String INIT_TIMEOUT = "Init sdk time out.";

    public static final String INIT_FAILED = "Init AdBox failed.";

    /**
     * This differs from the next text only in naming the level: an absent list of providers within
     * a layer, versus an absent single provider within that list, so a log shows which level was
     * empty.
     */
    public static final String LOAD_NO_PROVIDERS = "load ad in layers: Providers is null";

    public static final String LOAD_NO_PROVIDER = "load ad in Providers: Provider is null";

    /**
     * This covers a configured network with no matching SDK, while LOAD_NO_SDK covers a load
     * attempted on an ad whose SDK was not initialized.
     */
    public static final String LOAD_SDK_CONFIG = "No corresponding sdk found, please check config.";

    public static final String LOAD_NO_SDK = "Loaded an uninitialized ad.";

    /**
     * Unlike the failure texts around it, this one reports that a load for the policy is still in
     * progress.
     */
    public static final String LOAD_POLICYID = "PolicyId is loading.";

    /**
     * This is the generic text. Most network blocks below also have *_NO_LOAD variants that name
     * the network; the vivo block (like the random test block) has none.
     */
    public static final String SHOW_NO_LOAD = "Show ad but not load.";

    /**
     * Playback failure of a rewarded video, as opposed to load failure; the shown
     * RewardedVideosListener.onRewardedVideoPlaybackError takes no message argument.
     */
    public static final String SHOW_ERROR_REWARD = "RewardedVideo Playback Error.";

    /**
     * Separate from INIT_TIMEOUT, so logs can tell whether the deadline ran out during SDK init or
     * during an ad load.
     */
    public static final String LOAD_TIMEOUT = "Load ad time out.";


    /*----load config error msg----*/

    public static final String LOAD_REWARD_NO_PROVIDERS_JSONARRAY = "Load rewardedVideo found empty provider jsonArray.";

    /**
     * The listener failure callbacks shown, such as onInterstitialFailed, take a String message
     * together with an int code; every constant here supplies only the text, with no code of its
     * own.
     */
    public static final String LOAD_INTERS_NO_PROVIDERS_JSONARRAY = "Load interstitial found empty provider jsonArray.";

    public static final String LOAD_BANNER_NO_PROVIDERS_JSONARRAY = "Load banner found empty providers jsonArray.";

    /**
     * The *_JSONARRAY texts cover an empty providers array, while these *_JSON texts cover a
     * single provider entry that is empty, one pair per ad format.
     */
    public static final String LOAD_REWARD_NO_PROVIDER_JSON = "Load rewardedVideo found empty provider json.";

    public static final String LOAD_INTERS_NO_PROVIDER_JSON = "Load interstitial found empty provider json.";

    public static final String LOAD_BANNER_NO_PROVIDER_JSON = "Load banner found empty provider json.";


    //admob
    public static final String ADMOB_INIT_FAILED = "Admob init failed";

    /**
     * Load failures use the LOAD_*_FAILED form; show attempts made before a successful load use
     * SHOW_*_NO_LOAD.
     */
    public static final String ADMOB_LOAD_INTERS_FAILED = "Admob interstitial failed to load";
    public static final String ADMOB_SHOW_INTERS_NO_LOAD = "Admob interstitial not load";

    public static final String ADMOB_LOAD_REWARD_FAILED = "Admob rewardedVideo failed to load";
    /**
     * Rewarded texts say "rewardedVideos" in the plural, while the load texts say "rewardedVideo",
     * so any code matching exact text must use each spelling as written.
     */
    public static final String ADMOB_SHOW_REWARD_NO_LOAD = "Admob rewardedVideos not load";

    public static final String ADMOB_LOAD_BANNER_FAILED = "Admob banner failed to load";


    //applovin
    public static final String APPLOVIN_INIT_FAILED = "Applovin init failed";

    public static final String APPLOVIN_LOAD_INTERS_FAILED = "Applovin interstitial failed to load";
    public static final String APPLOVIN_SHOW_INTERS_NO_LOAD = "Applovin interstitial not load";

    public static final String APPLOVIN_LOAD_REWARD_FAILED = "Applovin rewardedVideo failed to load";
    public static final String APPLOVIN_SHOW_REWARD_NO_LOAD = "Applovin rewardedVideos not load";

    public static final String APPLOVIN_LOAD_BANNER_FAILED = "Applovin banner failed to load";


    //ironsource
    public static final String IRONSOURCE_INIT_FAILED = "IronSource init failed";

    /**
     * This network has no load failure texts, only init, a null instance identifier at show, and
     * show-before-load.
     */
    public static final String IRONSOURCE_SHOW_INTERS_NO_SLOTID = "IronSource interstitial instanceId is null";
    public static final String IRONSOURCE_SHOW_INTERS_NO_LOAD = "IronSource interstitial not load";

    public static final String IRONSOURCE_SHOW_REWARD_NO_SLOTID = "IronSource interstitial instanceId is null";
    public static final String IRONSOURCE_SHOW_REWARD_NO_LOAD = "IronSource rewardedVideos not load";


    //inmobi
    public static final String INMOBI_INIT_FAILED = "InMobi init failed";

    public static final String INMOBI_LOAD_REWARD_FAILED = "InMobi rewarded load failed";
    /**
     * Here rewarded has load and show failure texts but no show-before-load text, while the
     * interstitial group below has all three.
     */
    public static final String INMOBI_SHOW_REWARD_FAILED = "InMobi rewarded show failed";

    public static final String INMOBI_LOAD_INTERS_FAILED = "InMobi interstitial load failed";
    public static final String INMOBI_SHOW_INTERS_NO_LOAD = "InMobi interstitial not load";
    public static final String INMOBI_SHOW_INTERS_FAILED = "InMobi interstitial show failed";

    public static final String INMOBI_LOAD_BANNER_FAILED = "InMobi banner load failed";


    //pangolin
    public static final String PANGOLIN_INIT_FAILED = "Pangolin init failed";

    /**
     * Only a banner load failure and two show-before-load texts exist for this network; it has no
     * interstitial or rewarded load failure text.
     */
    public static final String PANGOLIN_LOAD_BANNER_FAILED = "Pangolin banner failed to load";

    public static final String PANGOLIN_SHOW_INTERS_NO_LOAD = "Pangolin interstitial not load";

    public static final String PANGOLIN_SHOW_REWARD_NO_LOAD = "Pangolin rewardedVideos not load";


    //sigmob
    public static final String SIGMOB_INIT_FAILED = "SigMob init failed";

    /**
     * The _START texts report that a load could not be started, while the plain LOAD texts report
     * a started load that later failed; show failures are reported as exceptions, not as failed
     * shows.
     */
    public static final String SIGMOB_LOAD_INTERS_FAILED_START = "SigMob interstitial failed to start load";
    public static final String SIGMOB_LOAD_INTERS_FAILED = "SigMob interstitial failed to load";
    public static final String SIGMOB_SHOW_INTERS_NO_LOAD = "SigMob interstitial not load";
    public static final String SIGMOB_SHOW_INTERS_EXCEPTION = "SigMob interstitial show exception";

    public static final String SIGMOB_LOAD_REWARD_FAILED_START = "SigMob rewardedVideo failed to start load";
    public static final String SIGMOB_LOAD_REWARD_FAILED = "SigMob rewardedVideo failed to load";
    public static final String SIGMOB_SHOW_REWARD_NO_LOAD = "SigMob rewardedVideos not load";
    public static final String SIGMOB_SHOW_REWARD_EXCEPTION = "SigMob rewardedVideo show exception";

    public static final String SIGMOB_LOAD_BANNER_FAILED = "SigMob banner failed to load";


    //chartboost
    public static final String CHARTBOOST_INIT_FAILED = "Chartboost init failed";

    /**
     * This block, like the next one, has init and show-before-load texts only.
     */
    public static final String CHARTBOOST_SHOW_INTERS_NO_LOAD = "Chartboost interstitial not load";

    public static final String CHARTBOOST_SHOW_REWARD_NO_LOAD = "Chartboost rewardedVideos not load";


    //facebook
    public static final String FACEBOOK_INIT_FAILED = "FaceBook init failed";

    public static final String FACEBOOK_SHOW_INTERS_NO_LOAD = "FaceBook interstitial not load";

    public static final String FACEBOOK_SHOW_REWARD_NO_LOAD = "FaceBook rewardedVideos not load";


    //mintegral
    public static final String MINTEGRAL_INIT_FAILED = "Mintegral init failed";

    /**
     * Three texts per format separate a failed load, a failed show of a loaded ad, and a show with
     * nothing loaded.
     */
    public static final String MINTEGRAL_LOAD_INTERS_FAILED = "Mintegral interstitial failed to load";
    public static final String MINTEGRAL_SHOW_INTERS_FAILED = "Mintegral interstitial failed to show";
    public static final String MINTEGRAL_SHOW_INTERS_NO_LOAD = "Mintegral interstitial not load";

    public static final String MINTEGRAL_LOAD_REWARD_FAILED = "Mintegral rewardedVideo failed to load";
    public static final String MINTEGRAL_SHOW_REWARD_FAILED = "Mintegral rewardedVideo failed to show";
    public static final String MINTEGRAL_SHOW_REWARD_NO_LOAD = "Mintegral rewardedVideos not load";


    //mintegralChina

    public static final String MINTEGRALCHINA_INIT_FAILED = "MintegralChina init failed";

    /**
     * This block uses its own MINTEGRALCHINA_ prefix and texts, separate from the MINTEGRAL_ block
     * above, so the two networks report texts that can be told apart.
     */
    public static final String MINTEGRALCHINA_LOAD_INTERS_FAILED = "MintegralChina interstitial failed to load";
    public static final String MINTEGRALCHINA_SHOW_INTERS_FAILED = "MintegralChina interstitial failed to show";
    public static final String MINTEGRALCHINA_SHOW_INTERS_NO_LOAD = "MintegralChina interstitial not load";

    /**
     * The rewarded group repeats the same three-way split as the interstitial group above.
     */
    public static final String MINTEGRALCHINA_LOAD_REWARD_FAILED = "MintegralChina rewardedVideo failed to load";
    public static final String MINTEGRALCHINA_SHOW_REWARD_FAILED = "MintegralChina rewardedVideo failed to show";
    public static final String MINTEGRALCHINA_SHOW_REWARD_NO_LOAD = "MintegralChina rewardedVideos not load";


    //unityads
    public static final String UNITYADS_INIT_FAILED = "UnityAds init failed";

    /**
     * This block has the three-way split for both formats plus a banner load failure.
     */
    public static final String UNITYADS_LOAD_INTERS_FAILED = "UnityAds interstitial failed to load";
    public static final String UNITYADS_SHOW_INTERS_FAILED = "UnityAds interstitial failed to show";
    public static final String UNITYADS_SHOW_INTERS_NO_LOAD = "UnityAds interstitial not load";

    public static final String UNITYADS_LOAD_REWARD_FAILED = "UnityAds interstitial failed to load";
    public static final String UNITYADS_SHOW_REWARD_FAILED = "UnityAds interstitial failed to show";
    public static final String UNITYADS_SHOW_REWARD_NO_LOAD = "UnityAds rewardedVideos not load";

    public static final String UNITYADS_LOAD_BANNER_FAILED = "UnityAds banner failed to load";


    //vungle

    public static final String VUNGLE_INIT_FAILED = "Vungle init failed";

    /**
     * The NO_SUPPORT and NO_INIT texts report a refused load request for a format or an
     * uninitialized state, not a failure returned by the network.
     */
    public static final String VUNGLE_LOAD_BANNER_NO_SUPPORT = "Vungle not support banner";

    public static final String VUNGLE_LOAD_INTERS_NO_INIT = "Vungle interstitial not init";
    public static final String VUNGLE_SHOW_INTERS_NO_LOAD = "Vungle interstitial not load";

    public static final String VUNGLE_LOAD_REWARD_NO_SUPPORT = "Vungle not support rewardedVideo";
    /**
     * Rewarded has both a not-supported and a not-initialized text; interstitial has only the
     * latter.
     */
    public static final String VUNGLE_LOAD_REWARD_NO_INIT = "Vungle rewardedVideos not init";
    public static final String VUNGLE_SHOW_REWARD_NO_LOAD = "Vungle rewardedVideos not load";


    //mytarget

    public static final String MYTARGET_INIT_FAILED = "Mytarget init failed";

    /**
     * This block has load failure texts for all three formats but show-before-load texts only for
     * interstitial and rewarded.
     */
    public static final String MYTARGET_LOAD_INTERS_FAILED = "Mytarget interstitial failed to load";
    public static final String MYTARGET_SHOW_INTERS_NO_LOAD = "Mytarget interstitial not load";

    public static final String MYTARGET_LOAD_REWARD_FAILED = "Mytarget rewardedVideos failed to load";
    public static final String MYTARGET_SHOW_REWARD_NO_LOAD = "Mytarget rewardedVideos not load";

    public static final String MYTARGET_LOAD_BANNER_FAILED = "Mytarget banner failed to load";


    //gdt
    public static final String GDT_INIT_FAILED = "GDT init failed";

    /**
     * Every load text here reports a null appid, one per format, so they describe missing
     * configuration rather than a network error.
     */
    public static final String GDT_LOAD_REWARD_NO_APPID = "GDT load rewardedVideos failed, appid is null";
    public static final String GDT_SHOW_REWARD_NO_LOAD = "GDT rewardedVideos not load";

    public static final String GDT_LOAD_INTERS_NO_APPID = "GDT load interstitial failed, appid is null";
    public static final String GDT_SHOW_INTERS_NO_LOAD = "GDT interstitial not load";

    /**
     * Besides TEST_LOAD_SPLASH_FAILED, this is the only splash text in the class.
     */
    public static final String GDT_LOAD_SPLASH_NO_APPID = "GDT load splash failed, appid is null";

    public static final String GDT_LOAD_BANNER_NO_APPID = "GDT load banner failed, appid is null";


    //vivo
    public static final String VIVO_LOAD_REWARD_FREQUENCY = "Vivo load rewardedVideo frequency";
    /**
     * Two separate rewarded texts, one for frequency and one for request limit, with a banner text
     * for a null result.
     */
    public static final String VIVO_LOAD_REWARD_REQUESTLIMIT = "Vivo load rewardedVideo request limit";

    /**
     * This reports a null banner result, not an explicit failure.
     */
    public static final String VIVO_LOAD_BANNER_FAILED = "Vivo get banner is null";


    //随机出现sdk

    public static final String TEST_INIT_FAILED = "Random test init failed.";

    /**
     * The random test block covers init and loading for four formats, but has no show texts.
     */
    public static final String TEST_LOAD_REWARD_FAILED = "Random test load rewardedVideo failed.";

    public static final String TEST_LOAD_INTERS_FAILED = "Random test load interstitial failed.";

    public static final String TEST_LOAD_SPLASH_FAILED = "Random test load splash failed.";

    /**
     * This ends the class, and the banner is the last of the four formats in the block.
     */
    public static final String TEST_LOAD_BANNER_FAILED = "Random test load banner failed.";
}
