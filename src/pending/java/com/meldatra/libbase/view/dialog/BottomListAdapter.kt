/*
 * Shows each item as its string form, or "null" for a null item, in the text view of the
 * item_bottom_list layout.
 */
package com.meldatra.libbase.view.dialog

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldatra.libbase.databinding.ItemBottomListBinding
import holder.ViewHolderBinder

class BottomListAdapter<T>(@LayoutRes layoutResId: Int, data: MutableList<T>?) : BaseQuickAdapter<T, BaseViewHolder>(
    layoutResId, data
) {
    override fun convert(helper: BaseViewHolder, item: T) {
        // The binding is created from the holder's item view on every convert call.
        ViewHolderBinder.bindHolder(helper, ItemBottomListBinding::bind).also {
            it.textView.text = "$item"
        }
    }
}
