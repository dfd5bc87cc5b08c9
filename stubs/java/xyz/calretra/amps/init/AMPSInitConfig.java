// Part of the AMPS ad SDK stand-in (see AMPSSDK): the start-up settings.
package xyz.calretra.amps.init;

import xyz.calretra.amps.config.AMPSPrivacyConfig;

public class AMPSInitConfig {
    public final String appId;
    public final String appName;
    public final AMPSPrivacyConfig privacyConfig;

    private AMPSInitConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        privacyConfig = b.privacyConfig;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private AMPSPrivacyConfig privacyConfig;

        public Builder setAppId(String appId) { this.appId = appId; return this; }
        public Builder setAppName(String appName) { this.appName = appName; return this; }
        public Builder setIsUseSplashPunchLine(boolean use) { return this; }
        public Builder setAMPSPrivacyConfig(AMPSPrivacyConfig config) { this.privacyConfig = config; return this; }

        public AMPSInitConfig build() {
            return new AMPSInitConfig(this);
        }
    }
}
