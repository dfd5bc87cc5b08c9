/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.brivelix.wuyouzd.comm;

public abstract class BaseComponent {

}
