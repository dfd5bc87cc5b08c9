// Stand-in for the Volcengine TTSDK's environment (not served; see com.pandora.vod.VodSDK): keeps
// the configuration the app starts it with.
package com.pandora.common.env;

import com.pandora.common.env.config.Config;

public final class Env {
    private static volatile Config config;

    private Env() {
    }

    public static void start(Config config) {
        if (config == null || config.getApplicationContext() == null) {
            throw new IllegalArgumentException("TTSDK config needs an application context");
        }
        Env.config = config;
    }
}
