/*
 * Declares an empty abstract class with no fields or methods to inherit.
 */
package com.brivelix.wuyouzd.ui.dialog;

public abstract class BaseDialog {
}
