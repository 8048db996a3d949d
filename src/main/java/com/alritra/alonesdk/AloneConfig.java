package com.alritra.alonesdk;

import com.alritra.gamesdk.BuildConfig;
import com.alritra.gamesdk.util.SDKLog;

/**
 * The SDK settings the game sets at start. The one instance is AloneSdk.getConfigs(); the SDK
 * reads it back through Configs.pkg().
 */
public class AloneConfig {

    private String appId = BuildConfig.ty_appId;
    private String clientId = BuildConfig.ty_clientId;
    private String server = BuildConfig.ty_server_url;
    private boolean biLogEnable;
    private String biLogServer;

    AloneConfig() {
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Base URL of the account server and the order service, e.g. http://127.0.0.1:8080/.
     */
    public void setServer(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }

    public void setLogEnable(boolean logEnable) {
        SDKLog.setEnable(logEnable);
    }

    public void setBiLogEnable(boolean biLogEnable) {
        this.biLogEnable = biLogEnable;
    }

    public boolean isBiLogEnable() {
        return biLogEnable;
    }

    public void setBiLogServer(String biLogServer) {
        this.biLogServer = biLogServer;
    }

    public String getBiLogServer() {
        return biLogServer;
    }
}
