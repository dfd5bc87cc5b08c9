/*
 * A popup that advertises a live room. newInstance puts a BannerResp into the arguments.
 * showCoverDialog preloads the cover bitmap with Glide and only shows the dialog once loading
 * ends, so coverBitmap is set before onViewCreated reads it to size the image. Tapping the cover
 * either asks the user to bind a mobile number through a CommDialog, or opens the room page,
 * dismisses, and sends a click analytics event. An exposure event is sent each time the view is
 * created.
 */
package com.brivelix.wuyouzd.ui.dialog

import analytics.event.AnalyticsEvent
import analytics.event.EventBus
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import config.AppConfig as AppContextHolder
import com.brivelix.wuyouzd.bean.response.BannerResp
import com.brivelix.wuyouzd.comm.OneKeyLoginHelper
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.databinding.DialogLiveBinding
import com.brivelix.wuyouzd.hybrid.view.BriveLixX5WebActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.meldatra.libbase.extensions.setRoundOutline
import com.meldatra.libbase.extensions.setTouchScale
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.view.base.BaseFgDialog
import api.UrlConfig
import app.log.XLogger
import app.model2.ConfirmDialogConfig
import model.DialogStyle
import app.util.DensityUtil
import kotlin.math.abs

class LiveDialog : BaseFgDialog<DialogLiveBinding>(DialogLiveBinding::inflate) {

    companion object {
        fun newInstance(liveRoom: BannerResp): LiveDialog {
            val dialog = LiveDialog()
            val bundle = Bundle()
            bundle.putParcelable("key_live_room", liveRoom)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * The value is read only after arguments exist. requireArguments throws if the dialog was not
     * built with newInstance, and requireNotNull throws if the key is absent. API 33 and above use
     * the typed getParcelable overload, and older versions use the deprecated one.
     */
    private val liveRoom: BannerResp by lazy(LazyThreadSafetyMode.NONE) {
        val arguments = requireArguments()
        val room = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelable("key_live_room", BannerResp::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments.getParcelable<BannerResp>("key_live_room")
        }
        requireNotNull(room) { "LiveDialog arguments missing live room data" }
    }
    /**
     * This is also the dialog width, so the resized cover fills the dialog horizontally.
     */
    private val coverWidth = DensityUtil.dp(280)
    /**
     * Set by the Glide callback before show. It stays null when the URL is empty or loading fails,
     * and then onViewCreated leaves the image view as the layout defines it.
     */
    private var coverBitmap: Bitmap? = null

    override fun getGravity(): Int = Gravity.CENTER
    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
    override fun getDialogWidth(): Int = coverWidth
    override fun getDialogStyle(): DialogStyle = DialogStyle.ACPL

    /**
     * 显示弹窗（带封面预加载）
     * 在显示弹窗之前先尝试加载封面图，成功后显示弹窗，失败也显示弹窗（使用空封面）
     */
    fun showCoverDialog(manager: FragmentManager) {
        // A null cover URL is treated the same as an empty one and skips preloading.
        val coverUrl = liveRoom.getCoverUrl() ?: ""
        if (coverUrl.isNotEmpty()) {
            // 使用Glide预加载图片
            try {
                // Glide gets AppContextHolder.context rather than this fragment, which is not
                // added yet. dontTransform keeps the original bitmap, so its width and height give
                // the real aspect ratio.
                Glide.with(AppContextHolder.context).asBitmap().load(coverUrl).dontTransform()
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap, transition: Transition<in Bitmap>?
                        ) {
                            // 图片加载成功，设置封面并显示弹窗
                            coverBitmap = resource
                            // Calling show after the manager saved state or was destroyed would
                            // fail, so in that case the dialog is simply never shown.
                            if (manager.isStateSaved || manager.isDestroyed) return
                            show(manager, "live_dialog")
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // 图片加载失败，直接显示弹窗（使用空封面）
                            super.onLoadFailed(errorDrawable)
                            // The same guard as on success. A failed load still shows the dialog,
                            // just without a cover.
                            if (manager.isStateSaved || manager.isDestroyed) return
                            show(manager, "live_dialog")
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            // 无需处理
                        }
                    })
            } catch (e: Exception) {
                // If Glide throws synchronously, the dialog is shown at once, without the state
                // check used in the callbacks.
                XLogger.error("LiveDialog", "Failed to load live cover image: ${e.message}")
                // 加载失败，直接显示弹窗
                show(manager, "live_dialog")
            }
        } else {
            // 封面URL为空，直接显示弹窗
            XLogger.warn("LiveDialog", "直播封面为空，直接展示弹窗")
            show(manager, "live_dialog")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val url = liveRoom.url ?: ""
        // The ids are computed once per view creation and shared by both analytics events. Any
        // missing link in the chain yields null.
        val userId = UserManager.getUserBean().userInfo?.id?.toString()
        val imId = UserManager2.user.userId?.toString()
        val tenantId = TenantConfigManager.getCurrentTenant()?.tenantId

        val bitmap = coverBitmap
        if (bitmap != null) {
            // Worked example: a 1000x1500 bitmap gives a ratio of 0.667, so a 280dp width gives
            // about 420dp of height. On an 800dp-tall screen the cap is 700dp, so 420dp stands.
            // With no context the fallback of 400dp caps the height at 300dp.
            val aspectRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
            // 根据图片宽高比调整高度，使用最大宽度
            val width = coverWidth
            val screenHeight = context?.let { it.resources.displayMetrics.heightPixels }
                ?: DensityUtil.dp(400)
            val height =
                (width / aspectRatio).toInt().coerceAtMost(abs(screenHeight - DensityUtil.dp(100)))

            // 设置ImageView的尺寸
            val layoutParams = binding.liveCoverImage.layoutParams
            layoutParams.width = width
            layoutParams.height = height
            // The layout params are reassigned so the view picks up the new size.
            binding.liveCoverImage.layoutParams = layoutParams

            binding.liveCoverImage.setImageBitmap(bitmap)

            binding.liveCoverImage.setRoundOutline(DensityUtil.dp(12).toFloat())
        }

        // The banner url is a path appended to the resolved base URL. The same string is reported
        // as liveId in both events.
        binding.liveCoverImage.setTouchScale {
            // When a mobile number must be bound, the prompt is shown on childFragmentManager. The
            // early return leaves this dialog open and sends no click event.
            if (UserManager.needMobileBinding()) {
                CommDialog().apply {
                    title = "系统提示"
                    content = "为保障您正常使用服务，请先绑定手机号"
                    leftButtonText = "取消"
                    rightButtonText = "前往绑定"
                    onRightClick = {
                        OneKeyLoginHelper.checkMobileAndLogin(ConfirmDialogConfig(autoClose = false))
                    }
                }.show2(childFragmentManager)
                return@setTouchScale
            }

            // 打开直播网页
            BriveLixX5WebActivity.openWebPage(requireContext(), UrlConfig.resolveBaseUrl() + url)

            // 关闭弹窗
            dismissAllowingStateLoss()

            // 发送点击事件
            EventBus.dispatch(
                AnalyticsEvent.HomeLiveFloatClick(
                    liveId = url,
                    centerUserId = userId,
                    envId = tenantId
                )
            )
        }

        // 关闭按钮的点击事件
        binding.close.setTouchScale {
            // Closing only dismisses. No analytics event is sent for it.
            dismissAllowingStateLoss()
        }

        // 发送曝光事件
        EventBus.dispatch(
            AnalyticsEvent.HomeLivePopupShow(
                liveId = url,
                centerUserId = userId,
                envUserId = imId,
                envId = tenantId
            )
        )
    }
}
