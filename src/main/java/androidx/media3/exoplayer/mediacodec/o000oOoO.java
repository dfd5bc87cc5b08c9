/*
 * Each call returns a new platform video PerformancePoint built from the caller's width, height
 * and frame rate, passed unchanged in that order.
 */
package androidx.media3.exoplayer.mediacodec;

public abstract class o000oOoO {

  public static android.media.MediaCodecInfo.VideoCapabilities.PerformancePoint OooO00o(
      int width, int height, int frameRate) {
    return new android.media.MediaCodecInfo.VideoCapabilities.PerformancePoint(
        width, height, frameRate);
  }
}
