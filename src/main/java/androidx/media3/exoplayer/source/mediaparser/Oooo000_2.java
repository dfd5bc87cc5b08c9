/*
 * Casts the given object to MediaParser.InputReader; null passes through as null, and an object of
 * another type throws ClassCastException.
 */
package androidx.media3.exoplayer.source.mediaparser;

import android.media.MediaParser;

public abstract class Oooo000_2 {

  public static MediaParser.InputReader OooO00o(Object obj) {
    return (MediaParser.InputReader) obj;
  }
}
