package holder

import android.view.View
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The item's view binding, made by [bind] once per holder and kept in the item view's tag. */
@Suppress("UNCHECKED_CAST")
fun <VB : ViewBinding> BaseViewHolder.getBinding(bind: (View) -> VB): VB =
    itemView.tag as? VB ?: bind(itemView).also { itemView.tag = it }
