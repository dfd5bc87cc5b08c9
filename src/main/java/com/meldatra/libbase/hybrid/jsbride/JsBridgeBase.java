/*
 * Declares an empty abstract base type that has no fields or methods.
 */
package com.meldatra.libbase.hybrid.jsbride;

public abstract class JsBridgeBase {
}
