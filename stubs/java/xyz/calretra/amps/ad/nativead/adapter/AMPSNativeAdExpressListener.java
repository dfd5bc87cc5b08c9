// Part of the AMPS ad SDK stand-in (see AMPSSDK).
package xyz.calretra.amps.ad.nativead.adapter;

import android.view.View;

public abstract class AMPSNativeAdExpressListener {
    public abstract void onAdShow();

    public abstract void onAdClosed(View view);

    public abstract void onAdClicked();

    public abstract void onRenderFail(View view, String message, int code);

    public abstract void onRenderSuccess(View view, float width, float height);
}
