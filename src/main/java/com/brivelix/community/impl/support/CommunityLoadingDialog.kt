/*
 * Builds, without showing, a loading dialog that shows the given text; back press cancels it only
 * when cancelable is true, and outside touches never do.
 */
package com.brivelix.community.impl.support

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.WindowManager

import com.brivelix.community.impl.R
import com.brivelix.community.impl.databinding.CommunityDialogLoadingBinding

fun communityLoadingDialog(
    context: Context,
    text: String = context.getString(R.string.community_loading),
    cancelable: Boolean = false
): Dialog = CommunityDialogLoadingBinding.inflate(LayoutInflater.from(context)).let {
    it.tipTextView.text = text
    Dialog(context).apply {
        setContentView(it.root)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(false)
        // A transparent window background with no dimming leaves only the inflated layout visible
        // over the current screen.
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
}
