// Part of the AMPS ad SDK stand-in (see AMPSSDK): a splash request that reports that no ad fills it.
package xyz.calretra.amps.ad.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import xyz.calretra.amps.common.AMPSError;
import xyz.calretra.amps.config.AMPSRequestParameters;

public class AMPSSplashAd {
    private final AMPSSplashLoadEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public AMPSSplashAd(Context context, AMPSRequestParameters parameters, AMPSSplashLoadEventListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (!destroyed) {
                listener.onAmpsAdFailed(new AMPSError(AMPSError.NO_AD, "no ad"));
            }
        });
    }

    /** Nothing loads, so nothing is shown. */
    public void show(ViewGroup container) {
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
