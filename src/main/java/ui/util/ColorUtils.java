/*
 * Blends two packed ARGB colours linearly, one 8-bit channel at a time.
 */
package ui.util;

public abstract class ColorUtils {

  /**
   * Interpolates each ARGB channel from startColor towards endColor by fraction.
   */
  public static int blendColors(float fraction, int startColor, int endColor) {

    int mask = 0xFF;
    int startChannel = (startColor >> 24) & mask;
    // Masking after the shift drops sign-extended bits, so an alpha of 0xFF in a negative int
    // still reads as 255.
    int delta = (((endColor >> 24) & mask) - startChannel);
    float floatDelta = (float) delta;
    // Each channel is start plus (end - start) * fraction, truncated toward zero; for example,
    // fraction 0.5 from 0x00 to 0xFF gives 0 + (int) 127.5 = 127.
    int result = (startChannel + (int) (floatDelta * fraction)) << 24;
    startChannel = (startColor >> 16) & mask;
    delta = ((((endColor >> 16) & mask) - startChannel));
    floatDelta = (float) delta;
    result |= (startChannel + (int) (floatDelta * fraction)) << 16;
    startChannel = (startColor >> 8) & mask;
    delta = ((((endColor >> 8) & mask) - startChannel));
    floatDelta = (float) delta;
    result |= (startChannel + (int) (floatDelta * fraction)) << 8;
    startChannel = startColor & mask;
    delta = ((endColor & mask) - startChannel);
    floatDelta = (float) delta;
    // The low channel needs no shift, and + binds before |, so the sum is formed first and then
    // merged; fraction is not clamped to 0..1.
    return startChannel + (int) (floatDelta * fraction) | result;
  }
}
