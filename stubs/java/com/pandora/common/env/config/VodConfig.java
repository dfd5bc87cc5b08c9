// Stand-in for the Volcengine TTSDK's player cache settings (not served; see
// com.pandora.vod.VodSDK).
package com.pandora.common.env.config;

import android.content.Context;

public final class VodConfig {
    private final String cacheDirPath;
    private final int maxCacheSize;

    private VodConfig(Builder builder) {
        cacheDirPath = builder.cacheDirPath;
        maxCacheSize = builder.maxCacheSize;
    }

    public static final class Builder {
        private String cacheDirPath;
        private int maxCacheSize;

        /**
         * The context is ignored, and nothing here reads the cache path or size, so no player
         * cache is made.
         */
        public Builder(Context context) {
        }

        public Builder setCacheDirPath(String path) {
            cacheDirPath = path;
            return this;
        }

        public Builder setMaxCacheSize(int size) {
            maxCacheSize = size;
            return this;
        }

        public VodConfig build() {
            return new VodConfig(this);
        }
    }
}
