package com.brivelix.wuyouzd.ui.activity.mine

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import androidx.recyclerview.widget.GridLayoutManager
import app.model2.UiState
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.adapter.SelectPictureAdapter
import com.brivelix.wuyouzd.databinding.ActFeedbackBinding
import com.brivelix.wuyouzd.ui.dialog.TipDialog
import com.brivelix.wuyouzd.vm.FeedbackVM
import com.meldatra.libbase.extensions.setMaxLength
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseVMActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import rule.NotEmptyRule
import rule.PhoneRule
import toast.defineValidator

class FeedbackActivity : BaseVMActivity<FeedbackVM, ActFeedbackBinding>(ActFeedbackBinding::inflate) {

    val pictureAdapter by lazy { SelectPictureAdapter(this) }

    override fun getNavigationBarColor() = R.color.white

    override fun getStatusBarColor() = R.color.white

    override fun initData(savedInstanceState: Bundle?) {
        binding.toolbar.showBackAndTitle("意见反馈") { finish() }
        binding.content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                binding.contentCount.text = "${s?.length}/200"
                // Both watchers apply the same rule, so editing either field re-evaluates the
                // submit button.
                binding.submit.isEnabled =
                    (s?.length ?: 0) > 0 && binding.mobile.text.trim().isNotEmpty()
            }

        })
        binding.mobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                binding.submit.isEnabled =
                    binding.content.text.trim().isNotEmpty() && (s?.length ?: 0) > 0
            }

        })

        // PhoneRule still checks the number's format on submit.
        binding.mobile.setMaxLength(11)

        binding.rvList.layoutManager = object : GridLayoutManager(this, 3) {
            // With vertical scrolling off, the three-column grid does not scroll by itself.
            override fun canScrollVertically() = false
        }
        binding.rvList.adapter = pictureAdapter
    }

    override fun initView() {
        lifecycleScope.launch {
            // CREATED is the lowest live state, so collection is paused only while the activity is
            // below CREATED and ends when it is destroyed.
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                vm.pages.collect { state ->
                    when (state) {
                        is UiState.SuccessState -> {
                            // Hides the progress dialog shown for LoadingState before any result
                            // UI appears.
                            dismissPbDialog()
                            val dialog = TipDialog()
                            dialog.setTitle("您的宝贵意见是对我们最大的支持！\n谢谢您的反馈！")
                            dialog.setButtonText("关闭")
                            dialog.setOnViewReady {
                                // The button binding is only touched once the dialog's view
                                // exists, and the countdown is bound to the dialog's lifecycle
                                // rather than the activity's.
                                startCloseCountdown(dialog.binding.btn, dialog, dialog.lifecycleScope)
                            }
                            dialog.showIn(supportFragmentManager)
                        }
                        is UiState.LoadingState -> showPbDialog("正在提交...")
                        is UiState.ErrorState -> {
                            dismissPbDialog()
                            state.message.showToast()
                        }
                    }
                }
            }
        }
    }

    override fun initListener() {
        binding.submit.setScaleClickListener {
            // vm.submit runs only once both rules pass.
            defineValidator {
                addRule(NotEmptyRule(binding.content).withMessage("请输入反馈内容"))
                addRule(PhoneRule(binding.mobile.text.toString()).withMessage("请输入正确的手机号"))
            }.validate {
                // skip the "add picture" placeholder item
                val list = pictureAdapter.data.filter { it != "ITEM_ADD" }
                vm.submit(
                    binding.content.text.toString().trim(),
                    binding.mobile.text.toString().trim(),
                    binding.accept.isChecked,
                    list.toMutableList()
                )
            }
        }
    }

    // Counts the close button down from 3s, then dismisses the dialog and closes the page.
    fun startCloseCountdown(btn: TextView, dialog: DialogFragment, scope: LifecycleCoroutineScope) {
        flow {
            // Emits 3, 2, 1, 0 with a one-second pause after each, including 0, so the page closes
            // about four seconds after the dialog appears.
            for (i in 3 downTo 0) {
                emit(i)
                delay(1000)
            }
        }.flowOn(Dispatchers.Main).onCompletion {
            // Allows state loss so the dismiss does not throw if it lands after the activity has
            // saved its state.
            dialog.dismissAllowingStateLoss()
            finish()
        }.onEach {
            btn.text = "关闭（${it}s）"
        }.launchIn(scope)
    }

}
