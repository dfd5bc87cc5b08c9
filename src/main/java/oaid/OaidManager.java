package oaid;

import android.content.Context;

/**
 * Asks the device's identifier service (MSA) for its OAID. The service is a part of the vendor's
 * system that this host does not have, so the request reports an error, as on a device without it.
 */
public final class OaidManager {
    private OaidManager() {
    }

    public static void requestOaid(Context context, OaidListener listener) {
        listener.onOAIDGetError(new IllegalStateException("no OAID service on this device"));
    }
}
