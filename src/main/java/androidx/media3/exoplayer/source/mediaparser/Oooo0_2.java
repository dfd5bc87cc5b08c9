/*
 * Forwards one read to the given input reader, filling output from offset for up to length bytes
 * and returning the reader's own count, while any IOException it throws reaches the caller.
 */
package androidx.media3.exoplayer.source.mediaparser;

import android.media.MediaParser;
import java.io.IOException;

public abstract class Oooo0_2 {

  public static int OooO00o(
      MediaParser.InputReader inputReader, byte[] output, int offset, int length)
      throws IOException {
    return inputReader.read(output, offset, length);
  }
}
