package serial.support;

public abstract class SizedBuffer {

  public abstract int getCapacity();

  public abstract void setCapacity(int capacity);

  public abstract java.lang.Object getBuffer();

  /**
   * Uses the current capacity plus one when bit 0 of the mask is set.
   */
  public static void ensureCapacity(SizedBuffer sizedBuffer, int capacity, int mask, Object marker) {

    if (marker != null) {
      throw new java.lang.UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureCapacity");
    } else {
      sizedBuffer.setCapacity((mask & 1) != 0 ? sizedBuffer.getCapacity() + 1 : capacity);
    }
  }
}
