package viewholder

import android.view.View
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import holder.getBinding as keptBinding

/** The item's view binding, the same one holder.getBinding keeps. */
fun <VB : ViewBinding> BaseViewHolder.getBinding(bind: (View) -> VB): VB = keptBinding(bind)
