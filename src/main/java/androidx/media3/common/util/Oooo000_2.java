/*
 * An abstract class with no members, so it holds no state and no behavior.
 */
package androidx.media3.common.util;

public abstract class Oooo000_2 {}
