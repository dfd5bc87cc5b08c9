/*
 * Renders home product cards with a horizontal strip of cover images, a title, a keyword line and
 * prices, plus a flash-sale block for seckill items. Countdown jobs run in the supplied lifecycle
 * scope and are tracked per holder in countdownTimers, so a rebind or recycle cancels the old job
 * before another one starts.
 */
package com.brivelix.wuyouzd.adapter

import android.graphics.Paint
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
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
import kotlinx.coroutines.Job
import price.formatPrice
import util.dp2px
import viewbinding.ViewBindingHelper

class HomeProductAdapter(private val scope: LifecycleCoroutineScope) :
    BaseQuickAdapter<ProductResp, BaseViewHolder>(R.layout.item_home_good) {

    /**
     * Holds at most one countdown per holder; an entry is removed when its countdown finishes or
     * when the holder is recycled.
     */
    private val countdownTimers = mutableMapOf<BaseViewHolder, Job>()

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }

    override fun convert(holder: BaseViewHolder, item: ProductResp) {
        val binding = ViewBindingHelper.getBinding(holder, ItemHomeGoodBinding::bind)
        val isCountDown = item.isSeckill
        val images = item.imageUrls.toMutableList()
        if(images.isEmpty()){
            binding.imgList.setGone()
        }else {
            // 封面不足 3 张时循环补齐
            if(images.size < 3){
                val needItemCount = 3 - images.size
                // Indexes read from the growing list, so a single image a becomes [a, a, a] and
                // [a, b] becomes [a, b, a].
                for (i in 0 until needItemCount) {
                    images.add(images[i % images.size])
                }
            }
            binding.imgList.setVisible()
            // Layout manager, decoration and adapter are set only on this holder's first bind, so
            // spacing decorations don't stack; later binds just swap the list.
            if (binding.imgList.adapter == null) {
                binding.imgList.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                binding.imgList.addItemDecoration(SpaceItemDecoration(0, dp2px(8), 0, 0))
                binding.imgList.adapter = HomeProductCoverAdapter(images)
            } else {
                (binding.imgList.adapter as HomeProductCoverAdapter).setList(images)
            }
        }
        // Clears any countdown left from an earlier item before deciding whether to start a new
        // one.
        countdownTimers[holder]?.cancel()
        if (isCountDown) {
            binding.countLayout.setVisible()
            binding.countdown.setVisible(item.isOnSale)
            if (item.isOnSale) {
                // Remaining seconds are the millisecond end time minus now, divided by 1000; a
                // missing end time counts from 0.
                val job = binding.countdown.createCountDownFlow(
                    scope,
                    "距离结束 %s",
                    "已结束",
                    ((item.expectSaleDownTime ?: 0L) - System.currentTimeMillis()) / 1000
                ) {
                    countdownTimers.remove(holder)
                }
                countdownTimers[holder] = job
            }
            // Gives the truncated sold percentage: 30 sold and 70 in stock gives 30 / 100 * 100 =
            // 30. A null stock or salesCount makes the !! throw.
            val progress = (item.salesCount!!.toFloat() / (item.stock!! + item.salesCount!!) * 100).toInt()
            binding.countProgress.progress = progress
            binding.countPercent.text = "已抢${progress}%"
            binding.countRemain.text = "剩余${item.stock}件"
        } else {
            binding.countLayout.setGone()
            binding.countdown.setGone()
        }
        binding.title.text = item.name
        binding.desc.setVisible(!item.keyword.isNullOrEmpty())
        // Both ASCII and full-width commas become separators, so "a,b，c" shows as "a | b | c".
        binding.desc.text = item.keyword?.replace(",", " | ")?.replace("，", " | ") ?: ""
        binding.price.text = formatPrice(item.price)
        binding.priceOriginal.text = "¥${formatPrice(item.marketPrice)}"
        binding.flashSpaceView.setVisible(!item.isOnSale)
        binding.flashEnd.setVisible(!item.isOnSale)
        binding.priceOriginal.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
    }

    class HomeProductCoverAdapter(cover: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_good_cover, cover) {
        override fun convert(holder: BaseViewHolder, item: String) {
            // Screen width minus 24 dp and 32 dp, split three ways; above 150 dp it drops to 108
            // dp. Setting both sides gives square covers.
            var width = (context.resources.displayMetrics.widthPixels - dp2px(24) - dp2px(32)) / 3
            if (width > dp2px(150)) {
                width = dp2px(108)
            }
            ViewBindingHelper.getBinding(holder, ItemHomeGoodCoverBinding::bind).let {
                it.coverImage.layoutParams.width = width
                it.coverImage.layoutParams.height = width
                it.coverImage.loadImage(item, radius = 6)
            }
        }
    }

    /**
     * Stops the holder's countdown once the view is recycled, so the job no longer writes into a
     * reused view.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        countdownTimers[holder]?.cancel()
        countdownTimers.remove(holder)
    }
}
