// Stand-in for the TTSDK environment (com.pandora): it keeps the start-up settings the video
// engine stand-in (com.ss.ttvideoengine) would read; nothing else runs. Only the members the app
// calls.
package com.pandora.common.env;

import com.pandora.common.env.config.Config;

public final class Env {
    private static Config config;

    private Env() {
    }

    public static void start(Config value) {
        if (value == null || value.context == null) {
            throw new IllegalArgumentException("config with an application context is required");
        }
        config = value;
    }

    public static Config getConfig() {
        return config;
    }
}
