/*
 * An abstract class with no members, so it holds no state and no behavior.
 */
package androidx.media3.datasource;

public abstract class oo0o0Oo_2 {}
