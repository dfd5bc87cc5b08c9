/*
 * An empty abstract base class that declares no fields or methods.
 */
package com.meldatra.libbase.extensions;

public abstract class AbstractExtensions {
}
