// Stand-in for the DJX short-drama SDK (see DJXSdk): its start-up settings.
package com.bytedance.sdk.djx;

public final class DJXSdkConfig {
    public final boolean debug;
    public final boolean newUser;
    private IDJXPrivacyController privacyController;
    private IDJXRouter router;

    private DJXSdkConfig(Builder builder) {
        debug = builder.debug;
        newUser = builder.newUser;
    }

    /**
     * The controller is kept but never read in this stub, whereas the SDK itself checks it before
     * reading device data.
     */
    public void setPrivacyController(IDJXPrivacyController controller) {
        privacyController = controller;
    }

    public void setRouter(IDJXRouter value) {
        router = value;
    }

    public static final class Builder {
        private boolean debug;
        private boolean newUser;

        public Builder debug(boolean value) {
            debug = value;
            return this;
        }

        public Builder newUser(boolean value) {
            newUser = value;
            return this;
        }

        public DJXSdkConfig build() {
            return new DJXSdkConfig(this);
        }
    }
}
