// Part of the AMPS ad SDK stand-in (see AMPSSDK).
package xyz.calretra.amps.init.inter;

import xyz.calretra.amps.common.AMPSError;

public interface IAMPSInitCallback {
    void failCallback(AMPSError ampsError);

    void successCallback();
}
