// Stand-in for the DJX short-drama SDK (see DJXSdk): the app's answer to a locked episode.
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.model.DJXDrama;

public interface IDJXDramaUnlockListener {
    interface UnlockCallback {
        void onUnlockResult(boolean success, String reason);
    }

    /** The user opened a locked episode; the callback says whether it is unlocked now. */
    void onUnlockRequest(DJXDrama drama, int episode, UnlockCallback callback);
}
