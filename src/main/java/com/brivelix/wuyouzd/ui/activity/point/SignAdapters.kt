package com.brivelix.wuyouzd.ui.activity.point

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.response.SignDailyRecordInfo
import com.brivelix.wuyouzd.bean.response.SignTaskInfo
import com.brivelix.wuyouzd.databinding.ItemSignDaysBinding
import com.brivelix.wuyouzd.databinding.ItemSignTaskBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import holder.getBinding
import util.dpi

/** The days of the sign-in week: the day's reward, a mark once signed, and its day number. */
class DaysAdapter(layoutResId: Int) : BaseQuickAdapter<SignDailyRecordInfo, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: SignDailyRecordInfo) {
        with(holder.getBinding(ItemSignDaysBinding::bind)) {
            daysPoints.text = item.getRewardText(false)
            daysStatus.setImageResource(if (item.isSign()) R.drawable.bg_mine_check else R.drawable.bg_mine_dot)
            daysStatus.alpha = if (item.isSign()) 1f else 0.4f
            dateText.text = if (item.today == true) "今天" else "第${item.continuityDays}天"
        }
    }
}

/** The daily tasks: name, reward, and a button that reports the task done while it has turns left. */
class TaskAdapter(private val activity: UserSignActivity, layoutResId: Int) : BaseQuickAdapter<SignTaskInfo, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: SignTaskInfo) {
        with(holder.getBinding(ItemSignTaskBinding::bind)) {
            taskTitle.text = item.taskName
            taskPoints.text = item.getTextWithRewardType()
            val open = (item.residueCount ?: 0) > 0
            complete.text = if (open) "去完成" else "已完成"
            complete.isEnabled = open
            complete.setOnClickListener { item.id?.let { activity.viewModel.doTask(it) } }
        }
    }
}

/** Even gaps between the days of the week. */
class SignDaysDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = 4.dpi
    }
}

/** A gap between tasks. */
class TaskDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = 8.dpi
    }
}
