/*
 * Shows a course's video list with one highlighted row and labels for each row's duration and
 * watched progress. The highlight follows selectedPosition: setSelectedPosition moves it,
 * selectedItem reads it, updateProgress writes playback state into the selected item, and
 * advanceToNext marks that item watched and then clicks the next row. All times are milliseconds,
 * shown in whole seconds.
 */
package com.brivelix.wuyouzd.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.response.CourseContentsResp
import com.brivelix.wuyouzd.databinding.ItemCourseListBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldatra.libbase.extensions.formatDuration
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.extensions.setVisible
import viewbinding.getBinding

class CourseContentsAdapter :
    BaseQuickAdapter<CourseContentsResp, BaseViewHolder>(R.layout.item_course_list) {

    private var selectedPosition: Int = RecyclerView.NO_POSITION

    override fun convert(holder: BaseViewHolder, item: CourseContentsResp) {
        holder.getBinding(ItemCourseListBinding::bind).run {
            courseListTitle.text = item.videoName
            root.setBackgroundResource(
                if (selectedPosition != RecyclerView.NO_POSITION && selectedItem == item) {
                    R.drawable.bg_course_list_selected
                } else {
                    R.drawable.bg_course_list_unselected
                }
            )

            val duration = item.duration
            if (duration == null) {
                courseListDuration.setGone()
            } else if (duration > 0) {
                // Milliseconds are cut down to whole seconds before formatting, so 90500 becomes
                // 90.
                courseListDuration.text = (duration / 1000).formatDuration()
                courseListDuration.setVisible()
            } else {
                courseListDuration.setGone()
            }

            // A missing or non-numeric progress counts as 0, and anything under one second stays
            // hidden.
            val progress = item.progress?.toLongOrNull() ?: 0L
            if (progress < 1000L) {
                courseListPlayProgress.setGone()
            } else {
                courseListPlayProgress.text =
                    "已观看至${(progress / 1000).formatDuration()}"
                courseListPlayProgress.setVisible()
            }
        }
    }

    val selectedItem: CourseContentsResp?
        get() =
            if (selectedPosition != RecyclerView.NO_POSITION && selectedPosition < itemCount) getItem(
                selectedPosition
            ) else null

    fun isSelected(position: Int): Boolean = selectedPosition == position

    fun advanceToNext() {
        // Any exception is swallowed, including getItem failing when nothing is selected, so the
        // call then does nothing.
        runCatching {
            val current = selectedPosition
            val nextPosition = current + 1
            // Mark the current item as fully watched
            getItem(current).run {
                progress = duration.toString()
            }
            if (nextPosition >= itemCount) {
                // On the last row only the watched mark is applied, and no click is sent.
                return
            }
            val smoothScroll = recyclerView.layoutManager?.findViewByPosition(nextPosition)
            // This goes through the normal item click path, as if the user tapped the next row. A
            // new View is passed when that row has no laid-out view.
            setOnItemClick(smoothScroll ?: View(recyclerView.context), nextPosition)
        }
    }

    /**
     * Update the duration and playback progress of the selected item.
     *
     * @param duration Total duration in milliseconds
     * @param progress Current playback position in milliseconds
     */
    fun updateProgress(duration: Long, progress: Long) {
        // A valid selection must exist. The row is redrawn afterwards so its new progress shows.
        getItem(selectedPosition).run {
            this.duration = duration
            this.progress = progress.toString()
        }
        notifyItemChanged(selectedPosition)
    }


    /**
     * Set the selected item (for highlighting).
     *
     * @return `true` if the position was already selected
     */
    fun setSelectedPosition(position: Int): Boolean {
        if (position >= itemCount) {
            return false
        }
        val previous = selectedPosition
        selectedPosition = position
        // Both rows are redrawn so the old highlight clears and the new one appears.
        notifyItemChanged(previous)
        notifyItemChanged(selectedPosition)

        return previous == position
    }
}
