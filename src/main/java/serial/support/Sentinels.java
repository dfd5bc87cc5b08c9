/*
 * Holds one shared Object whose identity, compared with ==, can mark a value as special.
 */
package serial.support;

public abstract class Sentinels {

  public static final Object sentinel = new Object();

  public static final Object getSentinel() {
    return sentinel;
  }
}
