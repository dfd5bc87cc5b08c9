/*
 * Binds product rows into a list, each showing a horizontal strip of cover images, title, keyword
 * line and prices, plus a stock progress bar and an end-time countdown for seckill items. Each
 * row's nested cover adapter is created on its first bind and only has its list replaced after
 * that. Countdown jobs run in the lifecycle scope passed to the constructor. They are tracked per
 * view holder, so rebinding or recycling a holder cancels its earlier job first.
 */
package com.brivelix.wuyouzd.adapter

import android.graphics.Paint
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.DensityUtil
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.response.ProductResp
import com.brivelix.wuyouzd.databinding.ItemHomeGoodBinding
import com.brivelix.wuyouzd.databinding.ItemHomeGoodCoverBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldatra.libbase.extensions.createCountDownFlow
import com.meldatra.libbase.extensions.loadImage
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.view.widget.layoutmanager.SpaceItemDecoration
import viewbinding.bind as getBinding
import kotlinx.coroutines.Job as CountDownJob
import price.formatPrice

class StoreBDAdapter(scope: LifecycleCoroutineScope) :
    BaseQuickAdapter<ProductResp, BaseViewHolder>(R.layout.item_home_good) {

    val lifecycleScope: LifecycleCoroutineScope = scope

    /**
     * Keyed by holder rather than position because holders are reused across positions; a missing
     * key or null value means that row has no running countdown.
     */
    val countdownJobs = mutableMapOf<BaseViewHolder, CountDownJob?>()

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }
    override fun convert(holder: BaseViewHolder, item: ProductResp) {
        val sb = holder.getBinding(ItemHomeGoodBinding::bind)
        val isSeckill = item.isSeckill
        val covers = item.imageUrls.toMutableList()

        if (covers.isEmpty()){
            sb.imgList.setGone()
        }else {
            // Pad the cover list to at least three images by repeating existing ones
            if (covers.size < 3) {
                // Example: two covers give d = 1, and 0 % 2 appends covers[0], giving [a, b, a]; a
                // single cover is appended twice.
                val d = 3 - covers.size
                repeat(d){
                    covers.add(covers[it % covers.size])
                }
            }
            sb.imgList.setVisible()
            // The layout manager and spacing decoration are set up once per inner list; adding the
            // decoration on every bind would stack the spacing.
            if (sb.imgList.adapter == null) {
                sb.imgList.layoutManager = object:LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false){
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                sb.imgList.addItemDecoration(
                    SpaceItemDecoration(
                        0,
                        DensityUtil.dp2px(8),
                        0,
                        0)
                )
                sb.imgList.adapter = StoreBDCoverAdapter(covers)
            }else{
                (sb.imgList.adapter as StoreBDCoverAdapter).setList(covers)
            }

        }

        // Stops any countdown left from this holder's previous item, so two timers never write to
        // the same view.
        countdownJobs[holder]?.cancel()


        if (isSeckill) {
            sb.countLayout.setVisible()



            sb.countdown.setVisible(item.isOnSale)
            if (item.isOnSale) {
                // Remaining seconds are the end time minus now, divided by 1000, so an end 90,500
                // ms away gives 90; a null end time yields a negative value.
                val cdJob = sb.countdown.createCountDownFlow(
                    lifecycleScope,
                    "距离结束 %s",
                    "已结束",
                    (item.expectSaleDownTime ?: 0L).minus(System.currentTimeMillis())
                        .div(1000)
                ) {
                    // Drops this holder's entry from the map.
                    countdownJobs.remove(holder)
                }

                countdownJobs[holder] = cdJob
            }

            // Sold count as a percentage of sold plus stock, truncated: 30 sold and 70 in stock
            // gives 30. Both counts must be non-null; zero sold and zero stock gives NaN, which
            // toInt turns into 0.
            val progress = ((item.salesCount!!.toFloat() / (item.stock!! + item.salesCount) * 100)).toInt()
            sb.countProgress.progress = progress
            sb.countPercent.text = "已抢${progress}%"
            sb.countRemain.text = "剩余${item.stock}件"

        } else {
            sb.countLayout.setGone()
            sb.countdown.setGone()
        }
        sb.title.text = item.name
        sb.desc.setVisible(!item.keyword.isNullOrEmpty())
        // Both ASCII and full-width commas become " | " separators; a null keyword gives empty
        // text.
        sb.desc.text = item.keyword?.replace(",", " | ")?.replace("，", " | ") ?: ""

        sb.price.text = formatPrice(item.price)
        sb.priceOriginal.text = "¥${formatPrice(item.marketPrice)}"

        sb.flashSpaceView.setVisible(!item.isOnSale)
        sb.flashEnd.setVisible(!item.isOnSale)

        sb.priceOriginal.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

    }

    /**
     * Cancelling and removing the entry keeps the map from holding holders that are no longer
     * bound.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        countdownJobs[holder]?.cancel()
        countdownJobs.remove(holder)
    }

    class StoreBDCoverAdapter(list: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_good_cover, list) {

        override fun convert(holder: BaseViewHolder, item: String) {

            // Each cover is a third of the screen width after 56dp of margins; if that exceeds
            // 150dp, a fixed 108dp square is used instead. A 360dp screen gives about 101dp, which
            // is kept.
            var w =
                (context.resources.displayMetrics.widthPixels - DensityUtil.dp2px(24) - DensityUtil.dp2px(
                    32
                ))
                    .div(3)
            if (w > DensityUtil.dp2px(150)) {
                w = DensityUtil.dp2px(108)
            }

            holder.getBinding(ItemHomeGoodCoverBinding::bind).coverImage.apply {
                layoutParams.width = w
                layoutParams.height = w
                loadImage(item, radius = 6)
            }
        }
    }
}
