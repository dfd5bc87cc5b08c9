/*
 * An abstract class with no members, so it holds no state and no behavior.
 */
package androidx.media3.exoplayer;

public abstract class o0OoO00O {}
