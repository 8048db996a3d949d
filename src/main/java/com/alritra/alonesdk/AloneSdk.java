package com.alritra.alonesdk;

import com.alritra.alonesdk.internal.AloneApiImpl;

/**
 * Static entry of the account SDK: the one config, the API and the activity injector.
 */
public final class AloneSdk {

    private static final AloneConfig CONFIG = new AloneConfig();
    private static final ActInjector INJECTOR = new ActInjector();

    private AloneSdk() {
    }

    public static AloneConfig getConfigs() {
        return CONFIG;
    }

    public static AloneApi getAloneApi() {
        return AloneApiImpl.get();
    }

    public static ActInjector getActInjector() {
        return INJECTOR;
    }
}
