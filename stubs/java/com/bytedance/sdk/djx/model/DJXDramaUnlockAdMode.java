// Stand-in for the DJX short-drama SDK (see DJXSdk): who shows the ad that unlocks episodes.
package com.bytedance.sdk.djx.model;

public enum DJXDramaUnlockAdMode {
    /** The app decides each unlock through its listener. */
    MODE_SPECIFIC,
    /** The SDK shows its own ads. */
    MODE_COMMON
}
