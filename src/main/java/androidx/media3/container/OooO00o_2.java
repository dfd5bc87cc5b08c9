/*
 * An abstract class with no members, so it holds no state and no behavior.
 */
package androidx.media3.container;

public abstract class OooO00o_2 {}
