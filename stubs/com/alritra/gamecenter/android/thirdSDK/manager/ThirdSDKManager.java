/*
 * Stand-in for the third-party sign-in SDK manager (WeChat, QQ, Shanyan...): the login types come
 * from BuildConfig.LoginSDK, and every sign-in is accepted (see ThirdSDKInvoker).
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamesdk.BuildConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThirdSDKManager {

    private static final ThirdSDKManager INSTANCE = new ThirdSDKManager();

    private final ThirdSDKInvoker invoker = new ThirdSDKInvoker(this);

    private ThirdSDKManager() {
    }

    public static ThirdSDKManager get() {
        return INSTANCE;
    }

    public List<String> getAllLoginTypes() {
        List<String> types = new ArrayList<>();
        for (String type : Arrays.asList(BuildConfig.LoginSDK.split(","))) {
            if (!type.trim().isEmpty()) {
                types.add(type.trim());
            }
        }
        return types;
    }

    public ThirdSDKInvoker getInvoker() {
        return invoker;
    }
}
