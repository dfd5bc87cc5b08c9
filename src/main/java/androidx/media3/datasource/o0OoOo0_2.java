/*
 * An abstract class with no members, so it holds no state and no behavior.
 */
package androidx.media3.datasource;

public abstract class o0OoOo0_2 {}
