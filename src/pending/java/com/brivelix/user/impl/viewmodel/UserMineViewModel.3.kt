/*
 * Handles the WeChat part of the user profile screen: it submits a WeChat auth code either to
 * refresh an already linked profile or to bind a new one, and it restores the profile from cached
 * user info. A submission runs in viewModelScope. It stops any running refresh first, then checks
 * that the logged-in account still matches the request both before and after the network call, and
 * only then merges the returned nickname and avatar into the UI state. The pending request, its
 * result and the timeout and submission jobs are shared fields, which are reset either by
 * clearWechatOperation or by a submission's finally block.
 */
package com.brivelix.user.impl.viewmodel

import androidx.lifecycle.viewModelScope
import com.brivelix.common.config.LoginConfigManager
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.common.wechat.CommonWechat
import com.brivelix.user.impl.R
import com.brivelix.user.impl.manager.UserInfoManager
import com.brivelix.user.impl.model.ui.UserMineUiState
import com.brivelix.user.impl.repository.UserMineRemoteRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class UserMineViewModel : CommonViewModel() {
    private val repository = UserMineRemoteRepository()
    private val mutableUiState = MutableStateFlow(UserMineUiState())
    private var refreshJob: Job? = null
    /**
     * The finally block of a submission compares this field by identity, so a finished submission
     * resets the shared fields only while its own request is still the pending one.
     */
    private var pendingWechatRequest: PendingWechatRequest? = null
    private var pendingWechatResult: CommonWechat.AuthResult? = null
    private var wechatAuthTimeoutJob: Job? = null
    private var wechatSubmissionJob: Job? = null
    private var suppressedWechatBindPromptCenterUserId: Long? = null

    private fun submitWechatCode(request: PendingWechatRequest, code: String) {
        wechatSubmissionJob = viewModelScope.launch {
            onBusinessStart()
            try {
                // Cancel any running refresh first so its result cannot overwrite the profile
                // written below; the cancelled job may leave isRefreshing or profileLoading set,
                // so both are cleared here.
                refreshJob?.cancelAndJoin()
                mutableUiState.update {
                    it.copy(isRefreshing = false, profileLoading = false)
                }
                // The logged-in user or the displayed profile may have changed while the refresh
                // was being stopped.
                if (!isCurrentWechatAccount(request)) return@launch
                // Binding a new account only proceeds when review mode is known to be off
                if (!request.bound && LoginConfigManager.reviewMode.value != false) return@launch

                val userInfo = if (request.bound) {
                    repository.refreshUserInfoWithWechatCode(code)
                } else {
                    repository.bindWechatWithCode(code)
                }
                // If clearWechatOperation cancelled this job during the network call, this throws
                // before any state is written.
                coroutineContext.ensureActive()
                if (!isCurrentWechatAccount(request)) return@launch
                // A null result only counts as a failure when syncing; for a bind, null falls
                // through and the profile is still marked as linked with its current fields.
                if (request.bound && userInfo == null) {
                    showWechatMessage(R.string.user_mine_profile_sync_wechat_failed, warning = true)
                    return@launch
                }
                // A null id is accepted, but an id that differs from the profile means the code
                // belongs to another account.
                if (userInfo?.id != null && userInfo.id != request.profileUserId) {
                    showWechatMessage(R.string.user_mine_profile_wechat_auth_failed, warning = true)
                    return@launch
                }

                mutableUiState.update { state ->
                    val nickname = userInfo?.nickname?.trim()?.takeIf(String::isNotEmpty) ?: state.profile.nickname
                    state.copy(
                        isRefreshing = false,
                        profile = state.profile.copy(
                            avatarUrl = userInfo?.avatarUrl ?: state.profile.avatarUrl,
                            avatarText = nickname.firstOrNull()?.toString() ?: state.profile.avatarText,
                            nickname = nickname,
                            wechatLinked = true
                        )
                    )
                }
                suppressedWechatBindPromptCenterUserId = null
                showWechatMessage(
                    if (request.bound) R.string.user_mine_profile_sync_wechat_success
                    else R.string.user_mine_profile_bind_wechat_success
                )
            } catch (error: CancellationException) {
                // Rethrowing lets cancellation propagate instead of being reported as an auth
                // failure.
                throw error
            } catch (error: Exception) {
                // The failure is shown only if the same account is still on screen.
                if (isCurrentWechatAccount(request)) {
                    showWechatMessage(
                        R.string.user_mine_profile_wechat_auth_failed,
                        warning = true,
                        message = error.message
                    )
                }
            } finally {
                onBusinessCompletion()
                if (pendingWechatRequest === request) {
                    pendingWechatRequest = null
                    pendingWechatResult = null
                    wechatSubmissionJob = null
                    updateWechatOperationState()
                }
            }
        }
    }

    /**
     * Returns false if there is no auth capability, if the user is logged out, or if the center
     * user id or the profile userId differs from the values captured in the request.
     */
    private fun isCurrentWechatAccount(request: PendingWechatRequest): Boolean {
        val capability = authCapability() ?: return false
        return capability.isLoggedIn() &&
            capability.currentCenterUserId() == request.centerUserId &&
            mutableUiState.value.profile.userId == request.profileUserId
    }

    private fun restoreLatestWechatProfile() {
        val capability = authCapability() ?: return
        val userInfo = UserInfoManager.getCurrentUserInfo() ?: return
        // Applies only when the logged-in center user, the cached info and the displayed profile
        // all share the same id.
        if (!capability.isLoggedIn() ||
            capability.currentCenterUserId() != userInfo.id ||
            mutableUiState.value.profile.userId != userInfo.id
        ) return
        mutableUiState.update { state ->
            val nickname = userInfo.nickname?.trim()?.takeIf(String::isNotEmpty) ?: state.profile.nickname
            state.copy(
                profile = state.profile.copy(
                    avatarUrl = userInfo.avatarUrl ?: state.profile.avatarUrl,
                    avatarText = nickname.firstOrNull()?.toString() ?: state.profile.avatarText,
                    nickname = nickname,
                    wechatLinked = !userInfo.brivelixUnionId.isNullOrBlank()
                )
            )
        }
    }

    /**
     * Because the pending request becomes null, a cancelled submission's finally block fails its
     * identity check and skips its reset, so this method updates the operation state itself.
     */
    private fun clearWechatOperation() {
        pendingWechatRequest = null
        pendingWechatResult = null
        wechatAuthTimeoutJob?.cancel()
        wechatAuthTimeoutJob = null
        wechatSubmissionJob?.cancel()
        wechatSubmissionJob = null
        updateWechatOperationState()
    }

}
