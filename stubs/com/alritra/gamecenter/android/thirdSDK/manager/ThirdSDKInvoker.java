/*
 * Stand-in for the third-party sign-in SDKs' invoker: a sign-in of any available login type is
 * accepted without asking the user. The user is one per type in this process: an openId made
 * randomly on the first sign-in of that type and kept in memory, with a nickname computed from it.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;

public class ThirdSDKInvoker {

    private static final String TAG = "ThirdSDKStandIn";

    private final ThirdSDKManager manager;
    private final Map<String, String> openIds = new ConcurrentHashMap<>();

    ThirdSDKInvoker(ThirdSDKManager manager) {
        this.manager = manager;
    }

    /**
     * Signs in with loginType and emits the user's openId and nickName; fails for a type that is
     * not in getAllLoginTypes().
     */
    public Observable<HashMap<String, String>> getUserInfo(final String loginType) {
        return Observable.fromCallable(new Callable<HashMap<String, String>>() {
            @Override
            public HashMap<String, String> call() {
                if (loginType == null || !manager.getAllLoginTypes().contains(loginType)) {
                    throw new IllegalArgumentException("login type not available: " + loginType);
                }
                String openId = openIds.get(loginType);
                if (openId == null) {
                    openId = loginType + "_" + UUID.randomUUID().toString().replace("-", "");
                    openIds.put(loginType, openId);
                }
                HashMap<String, String> info = new HashMap<>();
                info.put("openId", openId);
                info.put("nickName", loginType + " user " + openId.substring(openId.length() - 6));
                Log.i(TAG, "signed in " + loginType + ": " + info);
                return info;
            }
        });
    }
}
