/*
 * An abstract class with no members, so it holds no state and no behavior.
 */
package androidx.media3.exoplayer.analytics;

public abstract class o0O0o0 {}
