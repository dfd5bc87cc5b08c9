// Stand-in for the TTSDK environment (see com.pandora.common.env.Env): start-up settings.
package com.pandora.common.env.config;

import android.content.Context;

public final class Config {
    public final Context context;
    public final String appId;
    public final String licenseUri;
    public final boolean autoStartAppLog;
    public final VodConfig vodConfig;

    private Config(Builder b) {
        context = b.context;
        appId = b.appId;
        licenseUri = b.licenseUri;
        autoStartAppLog = b.autoStartAppLog;
        vodConfig = b.vodConfig;
    }

    public static final class Builder {
        private Context context;
        private String appId;
        private String licenseUri;
        private boolean autoStartAppLog = true;
        private VodConfig vodConfig;

        public Builder setApplicationContext(Context value) {
            context = value;
            return this;
        }

        public Builder setAutoStartAppLog(boolean value) {
            autoStartAppLog = value;
            return this;
        }

        public Builder setAppID(String value) {
            appId = value;
            return this;
        }

        public Builder setLicenseUri(String value) {
            licenseUri = value;
            return this;
        }

        public Builder setAppRegion(String value) {
            return this;
        }

        public Builder setAppName(String value) {
            return this;
        }

        public Builder setAppChannel(String value) {
            return this;
        }

        public Builder setAppVersion(String value) {
            return this;
        }

        public Builder setVodConfig(VodConfig value) {
            vodConfig = value;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
