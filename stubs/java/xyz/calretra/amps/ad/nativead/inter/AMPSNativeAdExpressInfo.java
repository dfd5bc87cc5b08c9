// Part of the AMPS ad SDK stand-in (see AMPSSDK): a loaded native ad; none is ever loaded here.
package xyz.calretra.amps.ad.nativead.inter;

import xyz.calretra.amps.ad.nativead.adapter.AMPSNativeAdExpressListener;

public interface AMPSNativeAdExpressInfo {
    void setAMPSNativeAdExpressListener(AMPSNativeAdExpressListener listener);

    void render();
}
