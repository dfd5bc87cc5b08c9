package com.brivelix.wuyouzd.ui.activity.mine

import analytics.event.WechatScene as AuthAction
import analytics.event.BindMobileEvent
import analytics.event.WechatAuthEvent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import app.PictureSelectorHelper
import app.model2.UiState
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.comm.OneKeyLoginHelper
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.comm.WechatManager
import com.brivelix.wuyouzd.databinding.ActProfileBinding
import com.brivelix.wuyouzd.vm.ProfileVM
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.extensions.loadImageWithPlaceholder
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseVMActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import picker.select.PictureChooser

/**
 * 个人资料页面
 */
class ProfileActivity : BaseVMActivity<ProfileVM, ActProfileBinding>(ActProfileBinding::inflate) {
    lateinit var loadingDialog2: PictureChooser

    override fun initListener() {
        // Assigned here because the lateinit field must be set before anything reads it.
        loadingDialog2 = PictureSelectorHelper.buildSelector(this)
       binding.run {
            avatar.setScaleClickListener { onAvatarClick(it) }
            mobile.setScaleClickListener { onMobileClick(it) }
            wechat.setScaleClickListener { onWechatClick(this@ProfileActivity, it) }
        }
    }

    override fun initView() {
        val eventClassName=BindMobileEvent::class.java.simpleName
        lifecycleScope.launch {
            EventStreams.getEventFlow(eventClassName).collect {
                //直接使用框架提供的lifecycle进行绑定
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
                    && it is BindMobileEvent
                ) {
                    // Runs the view refresh on the main thread, because updateUserInfoViews writes
                    // to views.
                    withContext(Dispatchers.Main) {
                        updateUserInfoViews()
                    }

                }
            }
        }
        // Streams are keyed by the event's simple class name, so this removes the BindMobileEvent
        // stream for that whole name when the page is destroyed.
        lifecycle. addObserver(LifecycleEventObserver { source, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
              EventStreams.remove(eventClassName)
            }
        })


        val eventClassName2=WechatAuthEvent::class.java.simpleName
        lifecycleScope.launch {
            EventStreams.getEventFlow(eventClassName2).collect {
                //直接使用框架提供的lifecycle进行绑定
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
                    && it is WechatAuthEvent
                ) {
                    withContext(Dispatchers.Main) {
                        // Only auth results for the BIND scene are handled here; results for other
                        // scenes are ignored.
                        if (it.scene==AuthAction.BIND){
                            // Closes the dialog opened in onWechatClick before the returned code
                            // is sent for binding.
                            dismissPbDialog()
                            viewModel.bindWechat(it.code)
                        }
                    }

                }
            }
        }
        // Drops the WechatAuthEvent stream by its class-name key on destroy, the same way as the
        // bind-mobile stream.
        lifecycle.addObserver(LifecycleEventObserver { source, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                EventStreams.remove(eventClassName2)
            }
        })
        lifecycleScope.launch {
            // The collect only runs while the lifecycle is at least CREATED and is paused below
            // that.
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                viewModel.toastEvent.collect {
                    when (it) {
                        is UiState.LoadingState -> {
                            showPbDialog()
                        }
                        is UiState.ErrorState -> {
                            dismissPbDialog()
                            showToast(it.message)
                        }
                        is UiState.SuccessState -> {
                            dismissPbDialog()
                            updateUserInfoViews()
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                // Loading is ignored here, so the fetch from initData shows no dialog.
                viewModel.userInfoEvent.collect {
                    when (it) {
                        is UiState.LoadingState -> {
                        }
                        is UiState.ErrorState -> {
                            showToast(it.message)
                        }
                        is UiState.SuccessState -> {
                            updateUserInfoViews()
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                viewModel.wechatEvent.collect {
                    when (it) {
                        is UiState.LoadingState -> {
                            showPbDialog()

                        }
                        is UiState.ErrorState -> {
                            dismissPbDialog()
                            showToast(it.message)
                        }
                        is UiState.SuccessState -> {
                            dismissPbDialog()
                            showToast("更新成功")
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                viewModel.bindEvent.collect {
                    when (it) {
                        is UiState.LoadingState -> {
                            showPbDialog()

                        }
                        is UiState.ErrorState -> {
                            dismissPbDialog()
                            showToast(it.message)
                        }
                        is UiState.SuccessState -> {
                            dismissPbDialog()
                            //解绑成功后刷新用户信息
                            showToast("解绑成功")
                            updateUserInfoViews()
                        }
                    }
                }
            }
        }


    }


    override fun initData(savedInstanceState: Bundle?) {
        binding.toolbar.showBackAndTitle("个人资料",
            leftClick = { finish() },

            )
        // The result comes back through userInfoEvent, which refreshes the views.
        viewModel.fetchUserInfo()
    }


    private fun onAvatarClick(view: View) {
    }

    private fun onMobileClick(view: View) {
        // One-key login is offered only while no mobile is bound; otherwise the tap does nothing.
        if(!UserManager.hasMobile()){
            OneKeyLoginHelper.login()
        }

    }

    private fun onWechatClick(activity:ProfileActivity,view: View) {
        // Binding starts only when no third-party login exists, so a tap does nothing once WeChat
        // is bound. The dialog shown here is closed when the auth event arrives.
        if(!UserManager.hasThirdPartyLogin()){
            activity.showPbDialog()
            WechatManager.sendAuth(AuthAction.BIND)
        }

    }




 fun updateUserInfoViews() {
        binding.apply {
            // The toolbar's right button is visible only when a third-party login exists.
            toolbar.getRightBtnView().setVisible(UserManager.hasThirdPartyLogin())
            avatar.loadImageWithPlaceholder(
                UserManager2.user.userInfo?.avatar,
                placeholder = R.drawable.ic_avatar_default
            )
            nickname.text = UserManager.getUserBean().userInfo?.nickname ?: ""
            val mobileNumber = UserManager.getUserBean().userInfo?.mobile
            // A null or empty mobile shows "未绑定".
            mobile.text = if (mobileNumber.isNullOrEmpty())
                "未绑定"
            else
                mobileNumber

            wechat.text = if (UserManager.hasThirdPartyLogin()) "已绑定" else "未绑定"


        }
    }


    override fun onResume() {
        super.onResume()
        // Refreshes on every resume so changes made on other screens, such as one-key login, show
        // on return.
        updateUserInfoViews()
    }
}
