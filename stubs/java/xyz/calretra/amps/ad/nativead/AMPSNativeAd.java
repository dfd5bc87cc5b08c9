// Part of the AMPS ad SDK stand-in (see AMPSSDK): a native-ad request that reports that no ad fills it.
package xyz.calretra.amps.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import xyz.calretra.amps.common.AMPSError;
import xyz.calretra.amps.config.AMPSRequestParameters;

public class AMPSNativeAd {
    private final AMPSNativeLoadEventListener listener;

    public AMPSNativeAd(Context context, AMPSRequestParameters parameters, AMPSNativeLoadEventListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onAmpsAdFailed(new AMPSError(AMPSError.NO_AD, "no ad")));
    }
}
