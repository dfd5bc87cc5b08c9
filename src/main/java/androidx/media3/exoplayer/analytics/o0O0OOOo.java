/*
 * Each call returns a fresh, unset platform PlaybackStateEvent.Builder, so no builder state is
 * shared between calls.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.PlaybackStateEvent;

public abstract class o0O0OOOo {

  public static PlaybackStateEvent.Builder OooO00o() {
    return new PlaybackStateEvent.Builder();
  }
}
