/*
 * Each call returns a fresh, unset platform PlaybackMetrics.Builder, so no builder state is shared
 * between calls.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.PlaybackMetrics;

public abstract class o0O0OO0 {

  public static PlaybackMetrics.Builder OooO00o() {
    return new PlaybackMetrics.Builder();
  }
}
