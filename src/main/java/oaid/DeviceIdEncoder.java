package oaid;

import android.content.Context;
import android.provider.Settings;

import app.util.AppUtils;

/** The device id sent to the servers: the MD5 of the Android id, so the raw id never leaves. */
public final class DeviceIdEncoder {
    private DeviceIdEncoder() {
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            return AppUtils.digest((androidId == null ? "" : androidId).getBytes(), "MD5");
        } catch (Exception e) {
            return "";
        }
    }
}
