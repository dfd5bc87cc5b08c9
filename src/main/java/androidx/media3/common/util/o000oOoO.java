/*
 * Holds one static method that takes no arguments and, when called, does nothing and returns at
 * once.
 */
package androidx.media3.common.util;

public abstract class o000oOoO {

  public static void OooO00o() {}
}
