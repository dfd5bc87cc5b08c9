// Stand-in for the Volcengine TTSDK's start-up configuration (not served; see
// com.pandora.vod.VodSDK).
package com.pandora.common.env.config;

import android.content.Context;

public final class Config {
    private final Context applicationContext;
    private final String appId;
    private final VodConfig vodConfig;

    private Config(Builder builder) {
        applicationContext = builder.applicationContext;
        appId = builder.appId;
        vodConfig = builder.vodConfig;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public static final class Builder {
        private Context applicationContext;
        private String appId;
        private VodConfig vodConfig;

        public Builder setApplicationContext(Context context) {
            applicationContext = context;
            return this;
        }

        /**
         * This and the other builder setters that return this alone drop their argument in this
         * stub; the TTSDK's builder keeps them for its start-up, the license among them.
         */
        public Builder setAutoStartAppLog(boolean autoStart) {
            return this;
        }

        public Builder setAppID(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setLicenseUri(String uri) {
            return this;
        }

        public Builder setAppRegion(String region) {
            return this;
        }

        public Builder setAppName(String name) {
            return this;
        }

        public Builder setAppChannel(String channel) {
            return this;
        }

        public Builder setAppVersion(String version) {
            return this;
        }

        public Builder setVodConfig(VodConfig config) {
            vodConfig = config;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
