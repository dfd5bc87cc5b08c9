// Stand-in for the TTSDK environment (see com.pandora.common.env.Env): log switches.
package com.pandora.vod;

public final class VodSDK {
    private static boolean logging;

    private VodSDK() {
    }

    public static void openAllVodLog() {
        logging = true;
    }
}
