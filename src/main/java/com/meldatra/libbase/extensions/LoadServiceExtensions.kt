/*
 * Shortcuts that switch a LoadService to the empty, error or loading callback classes from the
 * loadstate package.
 */
package com.meldatra.libbase.extensions

import com.kingja.loadsir.core.LoadService
import loadstate.EmptyCallback
import loadstate.ErrorCallback
import loadstate.LoadingCallback

fun LoadService<*>.showEmpty() = showCallback(EmptyCallback::class.java)

fun LoadService<*>.showError() = showCallback(ErrorCallback::class.java)

fun LoadService<*>.showLoading() = showCallback(LoadingCallback::class.java)
