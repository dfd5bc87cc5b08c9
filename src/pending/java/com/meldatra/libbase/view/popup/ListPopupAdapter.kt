/*
 * Adapter for String items built on BaseQuickAdapter with layout id 0; each holder is bound
 * through ItemListPopupBinding, and the constructor is protected.
 */
package com.meldatra.libbase.view.popup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldatra.libbase.databinding.ItemListPopupBinding
import holder.ViewHolderBinder

class ListPopupAdapter protected constructor() : BaseQuickAdapter<String, BaseViewHolder>(0) {
    override fun convert(helper: BaseViewHolder, item: String) {
        ViewHolderBinder.bindHolder(helper, ItemListPopupBinding::bind).run {
            throw NullPointerException()
        }
    }
}
