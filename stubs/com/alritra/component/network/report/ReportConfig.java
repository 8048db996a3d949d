/*
 * Stand-in for the maker's component library BI report settings: the ids put on every report and
 * the collector URL (BI server + "api/bilog5/report").
 */
package com.alritra.component.network.report;

public class ReportConfig {

    private static final String REPORT_PATH = "api/bilog5/report";

    private final String clientId;
    private final String cloudId;
    private final String gameId;
    private final String userId;
    private final String biServer;
    private final boolean debug;

    private ReportConfig(Builder builder) {
        this.clientId = builder.clientId;
        this.cloudId = builder.cloudId;
        this.gameId = builder.gameId;
        this.userId = builder.userId;
        this.biServer = builder.biServer;
        this.debug = builder.debug;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Null when no BI server was given.
     */
    public String getUrl() {
        if (biServer == null || biServer.isEmpty()) {
            return null;
        }
        return biServer.endsWith("/") ? biServer + REPORT_PATH : biServer + "/" + REPORT_PATH;
    }

    public static class Builder {
        private String clientId;
        private String cloudId;
        private String gameId;
        private String userId;
        private String biServer;
        private boolean debug;

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withCloudId(String cloudId) {
            this.cloudId = cloudId;
            return this;
        }

        public Builder withGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder withBIServer(String biServer) {
            this.biServer = biServer;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ReportConfig build() {
            return new ReportConfig(this);
        }
    }
}
