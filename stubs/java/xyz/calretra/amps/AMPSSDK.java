// Stand-in for the AMPS ad SDK (xyz.calretra.amps). An ad service is not rebuilt: the SDK starts,
// and every ad request then reports that no ad is available (see AMPSSplashAd, AMPSNativeAd).
package xyz.calretra.amps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import xyz.calretra.amps.init.AMPSInitConfig;
import xyz.calretra.amps.init.inter.IAMPSInitCallback;

public final class AMPSSDK {
    private AMPSSDK() {
    }

    public static void init(Context context, AMPSInitConfig config, IAMPSInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::successCallback);
    }
}
