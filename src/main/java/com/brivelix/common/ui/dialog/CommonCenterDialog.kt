package com.brivelix.common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import com.brivelix.common.R

/** A dialog centred on the screen, at a width and dim that subclasses may choose. */
open class CommonCenterDialog(context: Context) : Dialog(context, R.style.CommonWidget_Dialog_Center) {

    open fun resolveWindowWidth(screenWidth: Int): Int = (screenWidth * 0.8f).toInt()

    open fun resolveWindowDimAmount(): Float = 0.5f

    override fun onStart() {
        super.onStart()
        window?.let { window ->
            window.setLayout(resolveWindowWidth(context.resources.displayMetrics.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setDimAmount(resolveWindowDimAmount())
        }
    }
}
