/*
 * Request paths for the ad box server: init and load in versions 1.4 and 1.5, plus reward paths
 * with and without a version.
 */
package com.ads.tuyooads.networks;

public interface Api {

    String ADBOX_INIT = "/api/adbox/1.4/init";
    String ADBOX_LOAD = "/api/adbox/1.4/load";

    String ADBOX_INIT_15 = "/api/adbox/1.5/init";
    String ADBOX_LOAD_15 = "/api/adbox/1.5/load";
    String ADBOX_REWARD_15 = "/api/adbox/1.5/reward";

    // 无版本号
    String ADBOX_REWARD = "/api/adbox/reward";

}
