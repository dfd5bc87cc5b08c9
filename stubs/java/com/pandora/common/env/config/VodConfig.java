// Stand-in for the TTSDK environment (see com.pandora.common.env.Env): video cache settings.
package com.pandora.common.env.config;

import android.content.Context;

public final class VodConfig {
    public final String cacheDirPath;
    public final int maxCacheSize;

    private VodConfig(String cacheDirPath, int maxCacheSize) {
        this.cacheDirPath = cacheDirPath;
        this.maxCacheSize = maxCacheSize;
    }

    public static final class Builder {
        private String cacheDirPath;
        private int maxCacheSize;

        public Builder(Context context) {
        }

        public Builder setCacheDirPath(String value) {
            cacheDirPath = value;
            return this;
        }

        public Builder setMaxCacheSize(int value) {
            maxCacheSize = value;
            return this;
        }

        public VodConfig build() {
            return new VodConfig(cacheDirPath, maxCacheSize);
        }
    }
}
