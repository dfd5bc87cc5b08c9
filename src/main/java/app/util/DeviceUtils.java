/*
 * Static device information for the app. It offers a cached user agent with non-printable
 * characters escaped, an OAID held in a static field that initOaid fills asynchronously, ABI
 * checks, the wlan0 MAC address, and an encoded id from DeviceIdEncoder. getPreferredDeviceId
 * returns the OAID once it is non-empty and the encoded id before that, so its answer can change
 * after the OAID callback has run. The user agent is computed on the first call only, and every
 * later call returns that same string.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import app.log.XLogger;
import config.AppConfig;
import oaid.DeviceIdEncoder;
import oaid.OaidListener;
import oaid.OaidManager;

public abstract class DeviceUtils
{
    public static final Object lock = new Object();
    public static String userAgentCache = null;
	public static String oaid = null;

	public static String getUserAgent(Context context) {
		// Once cached, the value is returned no matter which context is passed.
		if(userAgentCache!=null){
			return userAgentCache;
		}
        String userAgent = null;
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // Used when WebSettings.getDefaultUserAgent throws, for example when the WebView
            // cannot be loaded.
            userAgent = System.getProperty("http.agent");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        userAgentCache = sb.toString();
        return userAgentCache;
    }

    public static String getOaid() {
        return DeviceUtils.oaid;
    }
	
	public static void setOaid(String oaid) {
        DeviceUtils.oaid = oaid;
    }

	public static String[] getSupportedAbis() {
		return Build.SUPPORTED_ABIS;
    }

    public static boolean isArm64() {
        String[] abis = getSupportedAbis();
        // Returns true if any ABI the device reports is arm64-v8a.
        for (String abi : abis) {
            if ("arm64-v8a".equals(abi)) {
                return true;
            }
        }
        return false;
    }
	public static String getEncodedDeviceId() {
		Context appContext = AppConfig.appContext;
		return DeviceIdEncoder.getDeviceId(appContext);	
    }
    public static String getCachedOaid() {
		return DeviceUtils.oaid;
	}
	
    public static String getMacAddress(Context context) {
        return getWlanMacAddress();
    }

    public static String getPreferredDeviceId() {
        // A null or empty OAID, which is the case before initOaid succeeds, falls through to the
        // encoded device id.
        if (!TextUtils.isEmpty(getCachedOaid())) {
            return getCachedOaid();
        }
        return getEncodedDeviceId();
    }
	
	public static String getWlanMacAddress() {
        try {
            List<NetworkInterface> networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : networkInterfaceList) {
                // Only the interface named wlan0 is read, matched without regard to case.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    // If wlan0 exists but reports no hardware address, the result is "" rather
                    // than the fallback address.
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder builder = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte is written as two uppercase hex digits followed by a colon,
                        // and the trailing colon is removed below. For example, bytes 0x0A and -1
                        // give "0A:FF".
                        builder.append(String.format("%02X:", b));
                    }

                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }

                    return builder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when no wlan0 interface is found or when the enumeration throws.
        return "02:00:00:00:00:00";
    }
	
    public static void initOaid() {
        // The result arrives in a callback. On error the stored OAID is left as it was, which is
        // null if it was never set.
        OaidManager.requestOaid(AppConfig.appContext, new OaidListener() {

			@Override
			public void onOAIDGetComplete(String oaid) {
				DeviceUtils.setOaid(oaid);
				XLogger.info("DeviceUtils", "get OAID success:" + DeviceUtils.getOaid());
			}

			@Override
			public void onOAIDGetError(Exception exception) {
				XLogger.error("DeviceUtils", "get OAID failed:" + exception.getMessage());
			}
		});
    }

}
