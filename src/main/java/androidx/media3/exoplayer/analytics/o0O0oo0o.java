/*
 * Each call returns a new platform TrackChangeEvent.Builder, passing the caller's track change
 * type straight to its constructor.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.TrackChangeEvent;

public abstract class o0O0oo0o {

  public static TrackChangeEvent.Builder OooO00o(int trackChangeType) {
    return new TrackChangeEvent.Builder(trackChangeType);
  }
}
