/*
 * Extends BaseQuickAdapter so that item exposure is handled by an ExposureDelegate. The delegate
 * gets an ItemSource view of this adapter and reports each exposure through exposureListener.
 * Setting a new list calls refresh on the delegate, and attaching to a RecyclerView hands that
 * RecyclerView to the delegate. View detach and recycle events pass the holder's binding position
 * to the delegate before the base class handles them.
 */
package com.brivelix.wuyouzd.adapter

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.exposure.ItemSource

/**
 * 带曝光统计能力的 BaseQuickAdapter
 */
abstract class ExposureQuickAdapter<T : Any, VH : BaseViewHolder>(
    @LayoutRes layoutResId: Int,
    data: MutableList<T>? = null,
    val exposureThreshold: Float = 0.5f,
    val exposureDuration: Long = 1500L,
    val exposureInterval: Long = 200L
) : BaseQuickAdapter<T, VH>(layoutResId, data) {

    /**
     * Read by the delegate callback at each report, so it can be set at any time; while it is
     * null, reports are dropped.
     */
    var exposureListener: ((item: Any?, position: Int) -> Unit)? = null

    private val exposureDelegate = ExposureDelegate(
        object : ItemSource {
            override fun getItemCount(): Int = this@ExposureQuickAdapter.headerLayoutCount
            override fun getItem(position: Int): Any? = this@ExposureQuickAdapter.data.getOrNull(position)
            override fun getSelection(): Int = this@ExposureQuickAdapter.data.size
        },
        { item, pos -> exposureListener?.invoke(item, pos) },
        exposureThreshold,
        exposureDuration,
        exposureInterval
    )

    override fun setList(collection: Collection<T>?) {
        super.setList(collection)
        exposureDelegate.refresh()
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        exposureDelegate.onItemDetached(holder.bindingAdapterPosition)
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: VH) {
        exposureDelegate.onItemRecycled(holder.bindingAdapterPosition)
        super.onViewRecycled(holder)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        exposureDelegate.attach(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // The delegate lets go of the RecyclerView before the base class does, the reverse of
        // attach, which runs after super.
        exposureDelegate.detach(recyclerView)
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
