/*
 * Binds each course row with a title, a cover image with 5dp rounded corners, an optional episode
 * count label and a view count text, on top of ExposureQuickAdapter.
 */
package com.brivelix.wuyouzd.adapter

import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.response.CourseResp
import com.brivelix.wuyouzd.databinding.ItemElderlyUniversityBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldatra.libbase.extensions.loadImage
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.extensions.setVisible
import util.dp
import viewbinding.getBinding

class CourseAdapter :
    ExposureQuickAdapter<CourseResp, BaseViewHolder>(R.layout.item_elderly_university) {
    override fun convert(holder: BaseViewHolder, item: CourseResp) {
        holder.getBinding(ItemElderlyUniversityBinding::bind).run {
            title.text = item.name
            convert.loadImage(item.cover, radius = 5.dp)
            // The count label appears only for a positive total: 12 gives "共12集", while a null or
            // zero total hides it.
            if (item.total != null && item.total!! > 0) {
                episodesNumber.text = "共${item.total}集"
                episodesNumber.setVisible()
            } else {
                episodesNumber.setGone()
            }
            viewCount.text = item.viewCountText
        }
    }
}
