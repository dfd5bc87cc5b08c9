/*
 * A multi-type BRVAH adapter that ties an ExposureDelegate to its lifecycle. Attaching to a
 * RecyclerView starts exposure checks, detaching stops them, replacing the list judges all rows
 * again, and detached or recycled holders are dropped from tracking. Exposures reach callers
 * through exposureListener.
 */
package com.brivelix.wuyouzd.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity as MultiTypeEntity
import app.exposure.ItemSource

/**
 * 基于 BRVAH BaseMultiItemQuickAdapter 的多类型曝光适配器基类。
 *
 * 内部委托 [ExposureDelegate] 处理曝光检测工作流，增加多类型 item 布局支持。
 *
 * @param data 初始数据列表
 * @param exposureThresholdRatio 项目可见性判定的可视比例阈值
 * @param exposureDwellMillis 触发曝光所需的最短停留时间（毫秒）
 * @param checkIntervalMillis 自动检查扫描间隔（毫秒）
 */
abstract class ExposureMultiItemQuickAdapter<T : MultiTypeEntity, VH : BaseViewHolder>(
    data: MutableList<T>? = null,
    private val exposureThresholdRatio: Float = 0.5f,
    private val exposureDwellMillis: Long = 1500L,
    private val checkIntervalMillis: Long = 200L
) : BaseMultiItemQuickAdapter<T, VH>(data) {

    private val exposureDelegate = ExposureDelegate(
        object :
            ItemSource {
            // The delegate's index mapping gets headerLayoutCount as its item count and the data
            // size as its selection. getItem returns null past the end of data.
            override fun getItemCount(): Int = this@ExposureMultiItemQuickAdapter.headerLayoutCount

            override fun getSelection(): Int = this@ExposureMultiItemQuickAdapter.data.size

            override fun getItem(position: Int): MultiTypeEntity? =
                this@ExposureMultiItemQuickAdapter.data.getOrNull(position)

        },
        { item, position -> notifyItemExposed(item as MultiTypeEntity, position) },
        exposureThresholdRatio,
        exposureDwellMillis,
        checkIntervalMillis,
    )

    /**
     * item 曝光事件监听器。
     * 参数为曝光的数据项及其索引。
     */
    var exposureListener: ((MultiTypeEntity, Int) -> Unit)? = null


    override fun setList(list: Collection<T>?) {
        super.setList(list)
        // After a new list the same indices refer to different items, so tracking is reset and the
        // rows are scanned again.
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
        // The delegate attaches after the base adapter has set itself up, and it detaches before
        // the base adapter is torn down.
        exposureDelegate.attach(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        exposureDelegate.detach(recyclerView)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun notifyItemExposed(item: MultiTypeEntity, position: Int) {
        // When no listener is set, exposures are dropped.
        exposureListener?.invoke(item, position)
    }
}
