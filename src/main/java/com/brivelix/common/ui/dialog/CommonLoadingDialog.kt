/*
 * Shows the loading layout in its own dialog style; back presses and outside taps cannot close it,
 * so the code that shows it must call dismiss().
 */
package com.brivelix.common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.brivelix.common.R

/** A small modal loading indicator. */
class CommonLoadingDialog(context: Context) : Dialog(context, R.style.CommonWidget_Dialog_Loading) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_dialog_loading)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
