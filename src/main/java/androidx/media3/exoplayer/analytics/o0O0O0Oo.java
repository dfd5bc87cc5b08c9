/*
 * Each call returns a fresh, unset platform NetworkEvent.Builder, so no builder state is shared
 * between calls.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.NetworkEvent;

public abstract class o0O0O0Oo {

  public static NetworkEvent.Builder OooO00o() {
    return new NetworkEvent.Builder();
  }
}
