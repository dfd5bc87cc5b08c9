// Part of the AMPS ad SDK stand-in (see AMPSSDK).
package xyz.calretra.amps.ad.splash;

import xyz.calretra.amps.common.AMPSError;

public interface AMPSSplashLoadEventListener {
    void onAmpsAdLoaded();

    void onAmpsAdShow();

    void onAmpsAdClicked();

    void onAmpsAdFailed(AMPSError error);

    void onAmpsAdDismiss();
}
