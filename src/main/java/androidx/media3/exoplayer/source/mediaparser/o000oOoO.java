/*
 * An abstract class with no members, so it holds no state and no behavior.
 */
package androidx.media3.exoplayer.source.mediaparser;

public abstract class o000oOoO {}
