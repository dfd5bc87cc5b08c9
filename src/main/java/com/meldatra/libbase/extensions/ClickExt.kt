package com.meldatra.libbase.extensions

import android.view.View

/** A scaled click that, with checkLogin, first passes the app's click interceptor (its login check). */
fun View.clickWithCheckLogin(checkLogin: Boolean = true, onClick: () -> Unit) =
    setScaleClickListener(hasIntercept = checkLogin) { onClick() }

/** A click that plays the press scale first. */
fun View.setTouchScale(onClick: () -> Unit) = setScaleClickListener { onClick() }
