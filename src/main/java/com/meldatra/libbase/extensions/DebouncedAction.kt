/*
 * Runnable that passes a stored Editable to a callback, so a Handler can delay or cancel it.
 */
package com.meldatra.libbase.extensions

import android.text.Editable

internal class DebouncedAction(private val action: (Editable?) -> Unit, private val editable: Editable?) :
    Runnable {
    override fun run() {
        action.invoke(editable)
    }
}
