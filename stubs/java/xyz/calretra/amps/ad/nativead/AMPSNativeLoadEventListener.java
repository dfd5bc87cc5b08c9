// Part of the AMPS ad SDK stand-in (see AMPSSDK).
package xyz.calretra.amps.ad.nativead;

import java.util.List;

import xyz.calretra.amps.ad.nativead.inter.AMPSNativeAdExpressInfo;
import xyz.calretra.amps.common.AMPSError;

public abstract class AMPSNativeLoadEventListener {
    public abstract void onAmpsAdFailed(AMPSError error);

    public abstract void onAmpsAdLoad(List<AMPSNativeAdExpressInfo> list);
}
