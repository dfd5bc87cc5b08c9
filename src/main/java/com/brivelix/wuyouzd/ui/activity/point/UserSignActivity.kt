/*
 * Drives a daily sign-in page with a horizontal row of days, a vertical list of tasks and one sign
 * button. initData sets up both RecyclerViews, initListener wires the sign button and the rules
 * link, and initView starts four coroutines that collect view-model flows only while the activity
 * is at least RESUMED. The signRecords collector stores the chosen day record in the sign button's
 * tag, and the click handler reads that tag back for the analytics event. A failed report shows a
 * toast, waits, and then reloads the sign data.
 */
package com.brivelix.wuyouzd.ui.activity.point

import analytics.event.AnalyticsEvent
import analytics.event.EventBus
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.response.SignDailyRecordInfo
import com.brivelix.wuyouzd.bean.response.SignInScoreInfo
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.databinding.ActUserSignBinding
import com.brivelix.wuyouzd.ui.dialog.SignResidueDialog
import com.brivelix.wuyouzd.vm.UserSignVM
import com.kingja.loadsir.core.LoadSir
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.showError
import com.meldatra.libbase.extensions.showLoading
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.extensions.toBundle
import com.meldatra.libbase.view.base.BaseVMActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.model2.UiState

class UserSignActivity : BaseVMActivity<UserSignVM, ActUserSignBinding>(ActUserSignBinding::inflate) {
    companion object {}

    /**
     * Lazy, so the page container is registered the first time the signEvent collector switches
     * pages; the retry callback reloads sign data through the view model.
     */
    private val loadSir by lazy { LoadSir.getDefault().register(binding.pageContainer) { viewModel.loadSignData() } }

    /**
     * Both adapters are created lazily on first access in initData.
     */
    private val daysAdapter by lazy { DaysAdapter(R.layout.item_sign_days) }
    private val taskAdapter by lazy { TaskAdapter(this, R.layout.item_sign_task) }

    override fun initData(bundle: Bundle?) {
        binding.toolbar.setBackgroundResource(android.R.color.transparent)
        binding.toolbar.showBackAndTitle("每日签到") { onBackPressedDispatcher.onBackPressed() }
        binding.rvSignDays.run {
            adapter = daysAdapter
            layoutManager = LinearLayoutManager(this@UserSignActivity, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(SignDaysDecoration())
        }
        binding.rvTask.run {
            adapter = taskAdapter
            layoutManager = LinearLayoutManager(this@UserSignActivity, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(TaskDecoration())
        }
    }

    override fun initListener() {
        binding.run {
            // The tag is whatever the signRecords collector last stored; when it is null or not a
            // SignInScoreInfo, signScore is null and the event carries a null id.
            dateCheck.setScaleClickListener { view ->
                val signScore = view.tag as? SignInScoreInfo
                // When this is true, the report call is handed to SignResidueDialog as its
                // callback together with residueRemedyNumber, instead of being made directly.
                if (viewModel.hasSignedAnyDay()) {
                    SignResidueDialog(viewModel.residueRemedyNumber) { viewModel.reportSignStatusWithToday() }.show(supportFragmentManager, null)
                } else {
                    viewModel.reportSignStatusWithToday()
                }
                // Dispatched on every click, whichever branch ran, with the user id and score id
                // turned into strings or null.
                EventBus.dispatch(AnalyticsEvent.SignDoClick(UserManager.getUserBean().userId?.toString(), signScore?.id?.toString()))
            }
            eventRules.setScaleClickListener {
                // The extras carry a title and an event flag; the non-null assertion fails if
                // toBundle returns null.
                startActivity(Intent(this@UserSignActivity, EventRuleActivity::class.java).putExtras(arrayOf<Pair<String, Any?>>("key_title" to "活动规则", "key_is_event" to true).toBundle()!!))
            }
        }
    }

    override fun initView() {
        // whenStateAtLeast runs each collector only while the lifecycle is RESUMED or later, and
        // suspends it below that state.
        lifecycleScope.launch {
            lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED) {
                viewModel.signEvent.collect { state ->
                    when (state) {
                        is UiState.LoadingState -> loadSir.showLoading()
                        is UiState.ErrorState -> loadSir.showError()
                        is UiState.SuccessState -> loadSir.showSuccess()
                    }
                }
            }
        }
        lifecycleScope.launch {
            lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED) {
                viewModel.signRecords.collect { daysList ->
                    // Only one week is shown
                    val dayList = daysList.take(7)
                    daysAdapter.setList(dayList)
                    // Looks for the entry flagged today within the first seven; if none is flagged
                    // and hasSignedToday is true, the last record of the full list is used,
                    // otherwise null. For example, with ten records, none flagged and
                    // hasSignedToday true, the tenth record is picked.
                    val todaySign = dayList.firstOrNull { it.today == true } ?: if (viewModel.hasSignedToday) daysList.lastOrNull() else null
                    binding.dateCheck.tag = todaySign

                    val score = todaySign?.getRewardText() ?: ""
                    // The button is clickable only when the picked entry is unsigned, so a signed
                    // day shows as disabled.
                    val enable = todaySign?.isSign() == false
                    // An unsigned entry with reward text R gives "立即签到 " followed by R; a signed
                    // entry gives "已签到".
                    updateSignButton((if (todaySign?.isSign() == true) "已签到" else "立即签到 ") + score, enable)
                }
            }
        }
        lifecycleScope.launch {
            lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED) {
                viewModel.dailyTasks.collect { taskList -> taskAdapter.setList(taskList) }
            }
        }
        lifecycleScope.launch {
            lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED) {
                viewModel.reportStatus.collect { status ->
                    when (status) {
                        is UiState.LoadingState -> {
                            // While the report is running, the button is disabled and shows the
                            // same progress text.
                            showPbDialog("签到中…", false)
                            updateSignButton("签到中…", false)
                        }
                        is UiState.ErrorState -> {
                            dismissPbDialog()
                            showToast("签到失败！" + status.message)
                            // Launched as a separate coroutine, so the 800 ms wait does not hold
                            // up the reportStatus collector.
                            lifecycleScope.launch {
                                delay(800L)
                                viewModel.loadSignData()
                            }
                        }
                        is UiState.SuccessState -> dismissPbDialog()
                    }
                }
            }
        }
    }

    override fun getStatusBarColor() = R.color.sign_status_bar

    /**
     * Null or blank content keeps the current text; the background is reset on every call, and
     * alpha drops to 0.6 when the button is not clickable.
     */
    fun updateSignButton(content: String?, clickable: Boolean) {
        binding.dateCheck.run {
            isEnabled = clickable
            if (!content.isNullOrBlank()) text = content
            setBackgroundResource(R.drawable.selector_btn_sign_check)
            alpha = if (clickable) 1f else 0.6f
        }
    }
}
