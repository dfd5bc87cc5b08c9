/*
 * Loads the user's sign-in records, daily tasks and remaining remedy count from the service and
 * publishes them through replay flows for observers. Creating the view model runs loadSignData at
 * once, and its success updates hasSignedToday and residueRemedyNumber, fills both list flows,
 * then emits a success state on signEvent. Signing in goes through reportSignStatusWithToday,
 * which uses signJob to skip overlapping requests and reloads all sign data on success. Completing
 * a task refreshes only the task list.
 */
package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import app.flow.createReplayFlow
import app.flow.createSharedReplayFlow
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.request.BaseReq
import com.brivelix.wuyouzd.bean.request.UserDoTaskReq
import com.brivelix.wuyouzd.bean.response.SignDailyRecordInfo
import com.brivelix.wuyouzd.bean.response.SignTaskInfo
import com.brivelix.wuyouzd.bean.response.UserSignResp
import app.flow.collectValue
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.viewmodel.BaseViewModel
import kotlinx.coroutines.Job

class UserSignVM : BaseViewModel() {
    val signEvent = createSharedReplayFlow<UiState>()

    /** 多天签到记录列表 */
    val signRecords = createReplayFlow<List<SignDailyRecordInfo>>()
    val dailyTasks = createReplayFlow<List<SignTaskInfo>>()
    val reportStatus = createSharedReplayFlow<UiState>()

    // 最近一次签到记录经 checkSignStreak 检查的结果
    var hasSignedToday = false
        private set
    /**
     * Set only from a successful loadSignData response, falling back to 0 when the response omits
     * the count.
     */
    var residueRemedyNumber = 0
        private set
    private var signJob: Job? = null

    // 是否存在签到状态为 4 的记录
    fun hasSignedAnyDay(): Boolean {
        // Reads the replay cache without suspending, so it returns false until signRecords has
        // emitted a list.
        return signRecords.replayCache?.any { list ->
            list.any { it.signInStatus == 4 }
        } == true
    }

    fun doTask(id: Long) {
        // A success re-fetches the task list so the completed task shows its new state. A failure
        // only toasts and logs, leaving dailyTasks as it was.
        request<Boolean>(
            { ServiceHolder.service.doUserTask(UserDoTaskReq(id)) },
            error = {
                showToast("任务完成失败，请稍后再试！")
                XLogger.debug(tag = "UserSignVM", logTxt = "completed task error: ${it.msg}")
            },
            success = {
                loadDailyTasks()
            }
        )
    }

    init {
        loadSignData()
    }


    fun loadDailyTasks() {
        request<UserSignResp>(
            { ServiceHolder.service.getSignMessage() },
            success = {
                if (it != null) {
                    val taskinfo = it.dailyTaskInfo
                    // Emits only when the response carries a task list. A null response or null
                    // list keeps the previously cached tasks.
                    if (taskinfo != null) {
                        dailyTasks.tryEmit(taskinfo)
                    }
                }
            })

    }

    fun loadSignData() {
        request<UserSignResp>(
            { ServiceHolder.service.getSignMessage() },
            start = { signEvent.tryEmit(UiState.LoadingState) },
            error = {
                XLogger.error(tag = "UserSignVM", logTxt = "loadSignDaysData#exceotion: ${it.javaClass.simpleName}-${it.msg}")
                signEvent.tryEmit(UiState.ErrorState(it.msg))
            },
            success = {
                it?.apply {
                    // Runs only on success. On error every field keeps its last value.
                    this@UserSignVM.residueRemedyNumber = residueRemedyNumber ?: 0
                    val list = signInRecordInfo
                    // A null record list leaves hasSignedToday unchanged, while signRecords still
                    // receives an empty list.
                    list?.let { it1 -> this@UserSignVM.hasSignedToday = checkSignStreak(it1) }
                    signRecords.tryEmit(list ?: emptyList())
                    dailyTasks.tryEmit(dailyTaskInfo ?: emptyList())
                    signEvent.tryEmit(UiState.SuccessState(""))
                }
            }
        )
    }

    // 检查除最后一条外均已签到，且最后一条签到状态为 4
    fun checkSignStreak(data: List<SignDailyRecordInfo>): Boolean {
        // An empty list yields false. With 3 records, the first 2
        // need isSign and the third needs status 4.
        if (data.isEmpty()) return false
        // With a single record the prefix is empty and all() returns true, so only the last
        // record's status decides the result.
        val lastChecked = data.subList(0, data.size-1).all { it.isSign() }

        val hasSignedToday = data.last().signInStatus == 4
        return lastChecked && hasSignedToday

    }

    // 上报今日签到状态，上一次请求未结束时忽略
    fun reportSignStatusWithToday() {
        // Ignores the call while an earlier sign-in request is still active, so taps cannot submit
        // twice.
        if (signJob?.isActive == true) return

        val job = request<Boolean>(
            { ServiceHolder.service.signIn(BaseReq()) },
            start = { reportStatus.tryEmit(UiState.LoadingState) },
            success = {
                loadSignData()
                reportStatus.tryEmit(UiState.SuccessState(null))
            },
            error = {
                reportStatus.tryEmit(UiState.ErrorState(it.msg))
                XLogger.error(tag = "UserSignVM", logTxt = "reportSignStatusWithToday#error:${it.msg}")
            },
        )

        setSignJob(job)
    }

    fun setSignJob(job: Job?) {
        // Clearing the reference when the request ends lets the next reportSignStatusWithToday
        // call pass its guard.
        job?.invokeOnCompletion { signJob = null }
        signJob = job
    }

    companion object {}
}
