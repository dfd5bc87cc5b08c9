/*
 * Binds banner entries to a carousel whose pages are plain ImageViews. onCreateHolder builds a
 * full-size ImageView in code, with no layout file, and onBindView loads each entry's picUrl into
 * it. A null holder skips loading, while a null entry passes a null URL to loadImage.
 */
package com.brivelix.wuyouzd.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.wuyouzd.bean.response.BannerResp
import com.meldatra.libbase.extensions.loadImage
import com.youth.banner.adapter.BannerAdapter

class HomeBannerAdapter( list: MutableList<BannerResp>) : BannerAdapter<BannerResp, HomeBannerAdapter.BannerViewHolder>(list) {

    class BannerViewHolder( val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onBindView(holder: BannerViewHolder?, data: BannerResp?, position: Int, size: Int) {
        holder?.imageView?.loadImage(data?.picUrl)
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent!!.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return BannerViewHolder(imageView)
    }
}
