/*
 * Declares an empty abstract base class; only its subclasses can be instantiated.
 */
package com.brivelix.wuyouzd.comm;

public abstract class CommBase {
}
