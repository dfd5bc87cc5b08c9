package androidx.media3.exoplayer.analytics;

/**
 * Declares no members and cannot be instantiated directly.
 */
public abstract class oo0OOoo {}
