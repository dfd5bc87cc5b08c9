package viewbinding

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The binding of this holder's item view, built by factory. */
fun <VB> BaseViewHolder.bind(factory: (View) -> VB): VB = factory(itemView)

/** The binding of a holder's item view. */
object ViewBindingHelper {
    fun <VB> getBinding(holder: BaseViewHolder, factory: (View) -> VB): VB = factory(holder.itemView)
}
