/*
 * Each call returns a fresh, unset platform PlaybackErrorEvent.Builder, so no builder state is
 * shared between calls.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.PlaybackErrorEvent;

public abstract class o0O0OOO0 {

  public static PlaybackErrorEvent.Builder OooO00o() {
    return new PlaybackErrorEvent.Builder();
  }
}
