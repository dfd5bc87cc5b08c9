// Stand-in for the ToBid/WindMill ad SDK (com.windmill.sdk): ad services are not rebuilt, so the
// SDK never initialises and recognises no quick-app intent; it keeps the schemes it is given.
package com.windmill.sdk;

import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

public final class WindMillAd {
    private static final WindMillAd INSTANCE = new WindMillAd();
    private final Set<String> quickAppSchemes = new LinkedHashSet<>();

    private WindMillAd() {
    }

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    public void addQuickAppScheme(String scheme) {
        quickAppSchemes.add(scheme);
    }

    /** Always false: no ad service has started. */
    public boolean isInit() {
        return false;
    }

    /** -1: not a quick-app intent (0 would be one). */
    public int isQuickApp(Intent intent) {
        return -1;
    }
}
