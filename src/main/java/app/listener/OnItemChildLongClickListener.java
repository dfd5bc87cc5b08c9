/*
 * Declares no methods, so any class can implement it without code.
 */
package app.listener;

public interface OnItemChildLongClickListener {
}
