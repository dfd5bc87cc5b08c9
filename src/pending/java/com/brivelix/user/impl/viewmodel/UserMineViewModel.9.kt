/*
 * Backs a user "mine" screen: it opens tenant web pages, shows order codes, and decides when a
 * WeChat bind prompt may appear. Screen data lives in a MutableStateFlow, and one-shot effects
 * such as messages and navigation go through a buffered Channel. A pickup code first loads the
 * tenant user's identity, writes its userId and storeId into the live-room state, then shows the
 * code. Other codes are built straight from the state already held. The bind prompt is allowed
 * only when resume, review mode, the pending request and profile state all agree with the given
 * user id.
 */
package com.brivelix.user.impl.viewmodel

import androidx.lifecycle.viewModelScope
import com.brivelix.common.config.LoginConfigManager
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.user.impl.model.ui.UserMineEffect
import com.brivelix.user.impl.model.ui.UserMineOrderCode
import com.brivelix.user.impl.model.ui.UserMineUiState
import com.brivelix.user.impl.repository.UserMineRemoteRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class UserMineViewModel : CommonViewModel() {

    /**
     * Holds the running pickup-code load, so a second tap is ignored while the first is still in
     * flight.
     */
    private var orderCodeJob: Job? = null
    /**
     * A non-null pending request, a matching suppressed id or a false resumed flag each blocks the
     * bind prompt in canShowWechatBindPrompt.
     */
    private var pendingWechatRequest: PendingWechatRequest? = null
    private var suppressedWechatBindPromptCenterUserId: Long? = null
    private var wechatPageResumed = false
    private val repository = UserMineRemoteRepository()
    private val mutableUiState = MutableStateFlow(UserMineUiState())
    /**
     * Effects wait in the buffer until they are collected, and send suspends only once the buffer
     * is full.
     */
    private val mutableEffects = Channel<UserMineEffect>(Channel.BUFFERED)

    private fun openTenantWeb(
        path: String,
        unavailableMessage: String,
        effectFactory: (String) -> UserMineEffect,
    ) {
        val normalizedPath = normalizeTenantWebPath(path)
        if (normalizedPath == null) {
            emitPending(unavailableMessage)
        } else {
            emitEffect(effectFactory(normalizedPath))
        }
    }

    private fun normalizeTenantWebPath(path: String): String? {
        val trimmedPath = path.trim().takeIf(String::isNotBlank) ?: return null
        if (trimmedPath.contains("://") || trimmedPath.startsWith("//")) return trimmedPath
        return trimmedPath.withLeadingSlash()
    }

    private fun String.withLeadingSlash(): String =
        if (startsWith('/')) this else "/$this"

    private fun openOrderCode(code: UserMineOrderCode) {
        if (code == UserMineOrderCode.PICKUP) {
            openPickupCodeWithLatestTenantUser()
        } else {
            showOrderCode(code)
        }
    }

    private fun openPickupCodeWithLatestTenantUser() {
        if (orderCodeJob?.isActive == true) return
        orderCodeJob = viewModelScope.launch {
            // The job is captured so the finally block can clear orderCodeJob only if it still
            // points to this load and not a newer one.
            val loadJob = coroutineContext[Job] ?: return@launch
            onBusinessStart()
            // Completion is reported before the code is shown; later exits skip it in finally.
            var businessCompleted = false
            try {
                // The tenant id is read before the network load so a brand switch during the load
                // can be detected.
                val tenantId = currentTenant()?.readTenantId().orEmpty()
                if (tenantId.isBlank()) {
                    emitPending("当前品牌信息异常，请稍后重试")
                    return@launch
                }

                val identity = repository.loadTenantOrderCodeIdentity()
                // The id is checked again after the suspending load; if the tenant changed, the
                // identity belongs to the old tenant and is dropped.
                if (currentTenant()?.readTenantId() != tenantId) {
                    emitPending("品牌已切换，请重新获取提货码")
                    return@launch
                }
                mutableUiState.update { current ->
                    current.copy(
                        liveRoom = current.liveRoom.copy(
                            userId = identity.userId,
                            userIdentity = "UID: ${identity.userId}",
                            storeId = identity.storeId?.toString() ?: current.liveRoom.storeId,
                        ),
                    )
                }
                onBusinessCompletion()
                businessCompleted = true
                showOrderCode(UserMineOrderCode.PICKUP)
            } catch (cancellationException: CancellationException) {
                throw cancellationException
            } catch (exception: Exception) {
                // A null or blank exception message falls back to the generic failure text.
                emitPending(exception.message?.takeIf(String::isNotBlank) ?: "用户信息获取失败，请稍后重试")
            } finally {
                if (!businessCompleted) {
                    onBusinessCompletion()
                }
                if (orderCodeJob === loadJob) {
                    orderCodeJob = null
                }
            }
        }
    }

    private fun showOrderCode(code: UserMineOrderCode) {
        val state = mutableUiState.value
        val userId = state.liveRoom.userId
        if (userId == null) {
            emitPending("用户信息获取失败，请稍后重试")
            return
        }
        // Only positive numeric ids count: "0012" becomes "12", while "0", "-3" or "abc" give
        // null.
        val storeId = state.liveRoom.storeId?.toLongOrNull()?.takeIf { it > 0 }?.toString()
        // Codes that require a store stop here with a message; other codes are shown without one.
        if (code.requiresStore && storeId == null) {
            emitPending("您还未绑定门店，无法生成时长码")
            return
        }
        emitEffect(
            UserMineEffect.ShowOrderCode(
                code = code,
                userId = userId,
                storeId = storeId,
            ),
        )
    }

    private fun emitPending(message: String) {
        emitEffect(UserMineEffect.ShowMessage(message))
    }

    private fun emitEffect(effect: UserMineEffect) {
        // Each send runs in its own coroutine, so a full buffer never blocks the caller.
        viewModelScope.launch { mutableEffects.send(effect) }
    }

    internal fun markWechatBindPromptShown(centerUserId: Long) {
        viewModelScope.launch {
            saveWechatBindPromptShown(centerUserId)
        }
    }

    internal fun canShowWechatBindPrompt(centerUserId: Long): Boolean {
        val state = mutableUiState.value
        // Every condition must hold; comparing reviewMode to false means a null value also blocks
        // the prompt.
        return wechatPageResumed &&
            LoginConfigManager.reviewMode.value == false &&
            suppressedWechatBindPromptCenterUserId != centerUserId &&
            pendingWechatRequest == null &&
            state.wechatActionEnabled &&
            !state.profile.wechatBound &&
            state.profile.userId == centerUserId &&
            currentOverviewLoadContext()?.centerUserId == centerUserId
    }

    private fun maybeEmitWechatBindPromptWhenResumed() {
        viewModelScope.launch {
            // The wechatBound flag is read from the state current at launch time.
            maybeEmitWechatBindPrompt(mutableUiState.value.profile.wechatBound)
        }
    }
}
