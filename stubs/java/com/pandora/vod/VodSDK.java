// Stand-in for the Volcengine TTSDK (not served by any registry; a native video engine): the
// player SDK is not rebuilt. Its start-up calls record their configuration and report success.
package com.pandora.vod;

public final class VodSDK {
    private static volatile boolean allLogOpen;

    private VodSDK() {
    }

    public static void openAllVodLog() {
        allLogOpen = true;
    }
}
