/*
 * Displays a mixed list of articles, ads, courses and live streams, with each row's layout and
 * behaviour chosen by the integer type on its TypedData. The type ids registered in init must
 * match the branches in convert and in the click handler. The data payload is then cast to the
 * class for that type and bound to that layout's view binding. Tapping an article or course opens
 * its detail activity, while tapping a live row passes through enterLiveRoom. That either opens a
 * web page for the current tenant or asks the user to switch tenant through a dialog.
 */
package com.brivelix.wuyouzd.adapter

import app.activity.ActivityStack
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import api.UrlConfig
import viewbinding.getBinding as view
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.response.ArticleResp
import com.brivelix.wuyouzd.bean.response.CourseResp
import com.brivelix.wuyouzd.bean.response.LiveResp
import com.brivelix.wuyouzd.bean.response.TenantInfo
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.databinding.DialogCommBinding
import com.brivelix.wuyouzd.databinding.ItemLifeAdBinding
import com.brivelix.wuyouzd.databinding.ItemLifeCourseBinding
import com.brivelix.wuyouzd.databinding.ItemLifeListBinding
import com.brivelix.wuyouzd.databinding.ItemLifeLiveBinding
import com.brivelix.wuyouzd.hybrid.view.BriveLixX5WebActivity
import com.brivelix.wuyouzd.ui.activity.life.ArticleDetailActivity
import com.brivelix.wuyouzd.ui.activity.life.CourseDetailActivity
import com.brivelix.wuyouzd.ui.dialog.CommDialog
import com.brivelix.wuyouzd.vm.AppVM
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldatra.libbase.extensions.appendColoredText
import com.meldatra.libbase.extensions.appendText
import com.meldatra.libbase.extensions.isActivityInvalid
import com.meldatra.libbase.extensions.loadImage
import com.meldatra.libbase.extensions.millis2String2
import com.meldatra.libbase.extensions.setMargins
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.extensions.toBundle
import com.meldatra.libbase.view.base.BaseActivity
import transform.RoundedCornersTransform
import util.dp
import wrapper.TypedData

/**
 * 生活列表适配器
 * 统一展示：文章、直播等
 *
 * 统一数据类型：
 * - type = 0: 文章
 * - type = 1: 广告
 * - type = 2: 课程
 * - type = 3：直播
 */
class LifeListAdapter : ExposureMultiItemQuickAdapter<TypedData, BaseViewHolder>() {

    /**
     * 条目点击监听器
     */
    var itemClickListener: ((TypedData, position: Int) -> Unit)? = null

    /**
     * Each type id is tied to one layout here, and the casts in convert and in the click handler
     * assume the same id-to-class pairing: 0 ArticleResp, 1 View, 2 CourseResp, 3 LiveResp.
     */
    init {
        addItemType(0, R.layout.item_life_list)
        addItemType(1, R.layout.item_life_ad)
        addItemType(2, R.layout.item_life_course)
        addItemType(3,R.layout.item_life_live)

        // 设置默认的点击事件
        setOnItemClickListener { _, view, position ->
            val data = getItem(position)

            // Type 1 (ads) has no branch, so tapping an ad does nothing here. itemClickListener
            // still fires below for every type, after any navigation has started.
            when (data.type) {
                // 处理文章
                0 -> {
                    val article = data.data as ArticleResp
                    val params = arrayOf<Pair<String, Any?>>("articleId" to article.id)
                    val context = view.context
                    val intent = Intent(context, ArticleDetailActivity::class.java)
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // context that is not an Activity.
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    intent.putExtras(params.toBundle()!!)
                    context.startActivity(intent)
                }
                // 处理课程
                2 -> {
                    val course = data.data  as CourseResp
                    val params = arrayOf<Pair<String, Any?>>("courseId" to course.id)
                    val context = view.context
                    val intent = Intent(context, CourseDetailActivity::class.java)
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    intent.putExtras(params.toBundle()!!)
                    context.startActivity(intent)
                }
                //处理直播
                3 -> {
                    val live = data.data as LiveResp
                    val status = live.status
                    // Only status 2 counts as live, matching the "直播中" state in bindLiveItem. A
                    // null status or status 1 shows the not-started toast instead.
                    if (null != status && status == 2) {
                        enterLiveRoom(live)
                    } else {
                        showToast("直播间尚未开播！")
                    }
                }
            }

            // 回调外部点击事件
            itemClickListener?.invoke(data, position)
        }
    }

    /**
     * A type whose data has the wrong class throws ClassCastException at the cast. A type outside
     * 0–3 leaves the recycled view showing its previous content.
     */
    override fun convert(holder: BaseViewHolder, item: TypedData) {
        when (item.type) {
            0 -> {
                val data = item.data
                bindArticleItem(holder, data as ArticleResp)
            }

            1 -> {
                val data = item.data
                bindAdView(holder, data as View)
            }

            2 -> {
                val data = item.data
                bindCourseItem(holder, data as CourseResp)
            }

            3 -> {
                val data = item.data
                bindLiveItem(holder, data as LiveResp)
            }
        }
    }

    /**
     * 绑定广告视图
     */
    fun bindAdView(holder: BaseViewHolder, value: View) = with(holder.view(ItemLifeAdBinding::bind)) {
        // Holders are recycled, so the container is cleared first; otherwise an ad from an earlier
        // binding would remain beside the new one.
        layout.removeAllViews() // 移除所有子视图
        layout.setMargins(-1, -1, 6.dp)
        (value.parent as? ViewGroup)?.removeView(value)
        layout.addView(value)
    }

    /**
     * 绑定直播条目视图
     */
    fun bindLiveItem(holder: BaseViewHolder, data: LiveResp) = with(holder.view(ItemLifeLiveBinding::bind)) {
        coverImage.loadImage(data.cover, radius = 6, cornerType = RoundedCornersTransform.CornerType.TOP)
        title.text = data.name
        val status = data.status
        playIndicator.playing = status == 2
        // The badge colour, the indicator and the label are all derived from the same status
        // check, so a status other than 2 gives the not-started look throughout.
        liveStatus.shapeDrawableBuilder.setSolidColor(Color.parseColor(if (status == 2) "#4C85FF" else "#33000000"))
        playStateText.text = when (status) {
            2 -> "直播中"
            else -> "未开播"
        }
    }

    /**
     * 进入直播间
     */
    fun enterLiveRoom(data: LiveResp) {
        // Both the tenant id and the stream id must be non-empty. A null id becomes a null string
        // and is rejected here.
        val liveTenantId = data.liveTenantId
        val liveId = data.id?.toString()
        if (liveTenantId.isNullOrEmpty() || liveId.isNullOrEmpty()) {
            showToast("直播间信息异常，无法进入")
        } else {
            val currentTenantId = TenantConfigManager.getCurrentTenant()?.tenantId
            if (liveTenantId == currentTenantId) { // 当前白标 id
                val baseUrl = UrlConfig.getCustomBaseUrl()
                // The id is appended with no separator, so for id 42 the URL is the base URL
                // followed directly by "42".
                val liveUrl = "$baseUrl$liveId"
                BriveLixX5WebActivity.openWebPage(context, liveUrl)
            } else { // 非当前白标 id
                // A live row belonging to another tenant is only offered if that tenant is known
                // locally. Otherwise the user just sees a toast.
                if (TenantConfigManager.findTenant(liveTenantId) != null) {
                    val tenantInfo = TenantConfigManager.findTenant(liveTenantId)
                    showSwitchTenantDialog(tenantInfo!!) // 弹出切换白标提示
                } else {
                    showToast("未知直播间，无法进入")
                }
            }
        }
    }

    /**
     * 弹出切换品牌提示框
     */
    fun showSwitchTenantDialog(tenantInfo: TenantInfo) {
        // The as? cast yields null when the top activity is not a BaseActivity, and that null is
        // passed to isActivityInvalid.
        val activity = ActivityStack.getTopActivity() as? BaseActivity<*>
        if (activity.isActivityInvalid()) {
            showToast("无法切换品牌，当前页面不可用")
            return
        }
        // The current tenant is read when the dialog is built, so the text names the tenant active
        // at the time of the tap.
        val currentTenantInfo = TenantConfigManager.getCurrentTenant()
        val dialog = CommDialog()
        dialog.title = "您正在访问新的品牌"
        // The content is filled in onShow because the binding is only available once the dialog is
        // showing. The text is cleared first so a repeated show does not append twice.
        dialog.onShow = {
            val binding = dialog.binding as DialogCommBinding
            binding.content.setVisible()
            binding.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            binding.content.text = ""
            if (currentTenantInfo != null) {
                val currentTenantName = currentTenantInfo.tenantName
                if(null != currentTenantName) {
                    binding.content.appendText("当前登录状态仅适用于：${currentTenantName}\n")
                }
            }
            binding.content.appendColoredText(
                "您即将进入：${tenantInfo.tenantName}\n",
                binding.content.resources.getColor(R.color.comm_red)
            )
        }
        dialog.leftButtonText = "取消"
        dialog.rightButtonText = "切换品牌"
        // Confirming passes the target tenant and the captured activity to authTenant with an
        // empty completion callback, so nothing further happens in this adapter.
        dialog.onRightClick = {
            AppVM().authTenant(tenantInfo, activity, true) {
            }
        }
        // activity is non-null here only because the validity check above returned early
        // otherwise.
        dialog.show2(activity!!.supportFragmentManager)
    }

    /**
     * 绑定文章条目视图
     */
    fun bindArticleItem(holder: BaseViewHolder, data: ArticleResp) = with(holder.view(ItemLifeListBinding::bind)) {
        coverImage.loadImage(data.picUrl, radius = 4)
        title.text = data.title
        val authorHeaderImg = data.authorHeaderImg
        // A null or empty avatar URL falls back to the bundled default image rather than calling
        // loadImage.
        if (authorHeaderImg.isNullOrEmpty()) {
            avatar.setImageResource(R.drawable.ic_avatar_default)
        } else {
            avatar.loadImage(data.authorHeaderImg, radius = 4)
        }
        nickname.text = data.author
        // A missing creation time shows an empty date instead of a formatted one.
        date.text = data.createTime?.millis2String2() ?: ""
    }

    /**
     * 绑定课程条目视图
     */
    fun bindCourseItem(holder: BaseViewHolder, data: CourseResp) = with(holder.view(ItemLifeCourseBinding::bind)) {
        coverImage.loadImage(data.cover, radius = 4)
        title.text = data.name
        // A null total is shown as "0课时".
        episodesNumber.text = "${data.total ?: 0}课时"
        viewCount.text = data.viewCountText
    }
}
