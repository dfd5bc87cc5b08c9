// Part of the AMPS ad SDK stand-in (see AMPSSDK).
package xyz.calretra.amps.tool.util;

import android.content.Context;

public final class AMPSScreenUtil {
    private AMPSScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
