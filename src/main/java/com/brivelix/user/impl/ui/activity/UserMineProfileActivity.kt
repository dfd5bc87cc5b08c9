/*
 * Shows the signed-in user's profile and lets the user bind WeChat or pull nickname and avatar
 * from WeChat through an OAuth round trip. Profile data is loaded on every resume, cached copy
 * first and then the repository's overview, and renderProfile stores it in currentProfile, which
 * the WeChat buttons need before they enable. A WeChat action flows from requestWechatAuth, to the
 * authResults collector matching the OAuth state, to consumePendingWechatResult once the page is
 * resumed, to submitWechatCode posting the code and re-rendering. The pending request, the
 * captured result, the submitting flag and the timeout job together describe at most one session,
 * and updateWechatActionsEnabled must run after each change so the buttons follow it.
 */
package com.brivelix.user.impl.ui.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.brivelix.architecture.ui.message.UiMessageTone
import com.brivelix.common.config.LoginConfigManager
import com.brivelix.common.function.loadAvatar
import com.brivelix.common.ui.dialog.CommonLoadingDialog
import com.brivelix.common.ui.toast.CommonToast
import com.brivelix.common.wechat.CommonWechat
import com.brivelix.user.api.model.UserInfoBean
import com.brivelix.user.impl.R
import com.brivelix.user.impl.databinding.ActivityUserMineProfileBinding
import com.brivelix.user.impl.model.domain.UserMineOverview
import com.brivelix.user.impl.model.domain.UserMineProfile
import com.brivelix.user.impl.repository.UserMineRemoteRepository
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 个人资料页面。
 */
internal class UserMineProfileActivity : AppCompatActivity() {

    /**
     * Constants shared by rendering and the WeChat timeout; the prefix is matched literally,
     * including its full-width colon.
     */
    private companion object {

        /** 微信授权回调等待超时时间。 */
        private const val WECHAT_AUTH_TIMEOUT_MILLIS: Long = 120_000L

        /** 用户 ID 行前缀文案，用于裁剪展示值。 */
        private const val APP_ID_PREFIX: String = "ID："

        /** 默认占位文本，用于区分是否拿到真实展示值。 */
        private const val DEFAULT_EMPTY_TEXT: String = "---"
    }

    /**
     * 微信场景。
     */
    private enum class WechatScene(val statePrefix: String) {

        /** 绑定微信。 */
        BIND("user_profile_bind_"),

        /** 同步微信信息。 */
        SYNC("user_profile_sync_")
    }

    /**
     * 当前微信授权请求状态。
     */
    private data class PendingWechatRequest(

        /** 当前微信授权业务场景。 */
        val scene: WechatScene,

        /** 当前请求对应的 OAuth state。 */
        val state: String,

        /** 当前请求发起后宿主是否已经进入过 paused。 */
        var hostPaused: Boolean = false
    )

    /** 个人资料页面视图绑定。 */
    private lateinit var binding: ActivityUserMineProfileBinding

    /** 个人信息远程数据仓储。 */
    private val repository: UserMineRemoteRepository = UserMineRemoteRepository()

    /** 加载弹窗。 */
    private var loadingDialog: CommonLoadingDialog? = null

    /** 当前页面渲染后的个人信息。 */
    private var currentProfile: UserMineProfile? = null

    /** 当前等待微信授权回调的请求。 */
    private var pendingWechatRequest: PendingWechatRequest? = null

    /** 当前已捕获但尚未消费的微信授权结果。 */
    private var pendingWechatResult: CommonWechat.AuthResult? = null

    /** 微信 code 提交请求是否正在执行。 */
    private var submittingWechatCode: Boolean = false

    /** 微信授权超时取消 Job。 */
    private var wechatAuthTimeoutJob: Job? = null

    /** 下一次 `onResume` 是否跳过资料刷新。 */
    private var skipNextResumeProfileRefresh: Boolean = false

    /**
     * Actions are bound and the result collector started once here, while profile loading happens
     * in onResume so it repeats each time the page returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserMineSystemBars.applySecondaryPage(this)
        binding = ActivityUserMineProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindActions()
        collectWechatAuthResults()
        // Runs for the activity's lifetime; any review value other than false drops a waiting bind
        // session unless a code is already being submitted, and every emission refreshes the bind
        // row's visibility.
        lifecycleScope.launch {
            LoginConfigManager.reviewMode.collect { reviewMode ->
                if (reviewMode != false && pendingWechatRequest?.scene == WechatScene.BIND && !submittingWechatCode) {
                    clearPendingWechatAuth()
                }
                updateWechatActionsEnabled()
            }
        }
    }

    /**
     * The skip flag is consumed once, so only the resume right after WeChat is opened avoids a
     * reload.
     */
    override fun onResume() {
        super.onResume()
        if (skipNextResumeProfileRefresh) {
            skipNextResumeProfileRefresh = false
        } else {
            loadProfile()
        }
        // Handles a result that arrived while the page was paused and was held until now.
        consumePendingWechatResult()
        // Only sessions that saw an onPause, meaning WeChat really came to the front, are checked
        // here.
        pendingWechatRequest?.let { request ->
            if (request.hostPaused) {
                // 如果用户从微信拉起回来后没有产生 Resp，则需要在恢复后的下一帧检查一次是否需要解锁按钮。
                binding.root.post {
                    // Waits one frame so a late result can still land; the identity check keeps a
                    // newer session from being cleared, and a held result or running submission
                    // keeps the session alive.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && pendingWechatRequest === request && pendingWechatResult == null && !submittingWechatCode) {
                        clearPendingWechatAuth()
                    }
                }
            }
        }
    }

    /**
     * Set before super so the following onResume knows the user left for WeChat.
     */
    override fun onPause() {
        pendingWechatRequest?.hostPaused = true
        super.onPause()
    }

    /**
     * Dismissing here keeps the dialog window from outliving the activity.
     */
    override fun onDestroy() {
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroy()
    }

    /**
     * 绑定页面动作。
     */
    private fun bindActions() {
        binding.userProfileBack.setOnClickListener {
            finish()
        }
        // Taps are ignored during any session; an already bound account only gets a toast instead
        // of a new authorization.
        binding.userProfileWechatRow.root.setOnClickListener {
            if (isWechatOperationInProgress()) {
                return@setOnClickListener
            }
            if (currentProfile?.wechatBound == true) {
                CommonToast.show(this, R.string.user_mine_profile_wechat_bound)
                return@setOnClickListener
            }
            requestWechatAuth(WechatScene.BIND)
        }
        // Sync has no bound check here because the button is only visible when WeChat is already
        // bound.
        binding.userProfileSyncWechatInfo.setOnClickListener {
            if (isWechatOperationInProgress()) {
                return@setOnClickListener
            }
            requestWechatAuth(WechatScene.SYNC)
        }
        // At this point currentProfile is still null, so both WeChat actions start disabled.
        updateWechatActionsEnabled()
    }

    /**
     * 加载个人信息展示页面。
     */
    private fun loadProfile() {
        // The spinner stays visible while the cached copy is shown and stays until the remote call
        // finishes.
        binding.userProfileLoading.visibility = View.VISIBLE
        lifecycleScope.launch {
            // The cache restore sits inside the same runCatching, so a failure there skips the
            // remote call and shows the load-failed toast.
            runCatching {
                renderCachedProfileIfAvailable()
                repository.loadOverview(forceRefresh = false)
            }.onSuccess { overview ->
                binding.userProfileLoading.visibility = View.GONE
                renderProfile(overview)
            }.onFailure {
                binding.userProfileLoading.visibility = View.GONE
                CommonToast.show(this@UserMineProfileActivity, R.string.user_mine_profile_load_failed)
            }
        }
    }

    /**
     * 优先展示本地缓存资料。
     */
    private suspend fun renderCachedProfileIfAvailable() {
        val cachedOverview = repository.restoreCachedOverview() ?: return
        renderProfile(cachedOverview)
    }

    /**
     * 渲染个人信息信息。
     */
    private fun renderProfile(overview: UserMineOverview) {
        // Storing the profile first lets updateWechatActionsEnabled, called via
        // renderWechatBindingState, see a non-null profile.
        currentProfile = overview.profile
        renderAvatar(overview.profile.avatarUrl)
        binding.userProfileNicknameValue.text = overview.profile.nickname
        binding.userProfileAppIdRow.userInfoLabel.setText(R.string.user_mine_profile_app_id)
        // For "ID：1024" this shows "1024"; if the prefix is missing, substringAfter returns the
        // whole text, which is then trimmed.
        binding.userProfileAppIdRow.userInfoValue.text = overview.profile.appIdText.substringAfter(APP_ID_PREFIX).trim()
        binding.userProfileMobileRow.userInfoLabel.setText(R.string.user_mine_profile_mobile)
        // The "---" placeholder means no number, so the unbound string is shown instead.
        binding.userProfileMobileRow.userInfoValue.text = overview.profile.mobileRawText.takeUnless { it == DEFAULT_EMPTY_TEXT } ?: getString(R.string.user_mine_profile_mobile_unbound)
        renderWechatBindingState(overview.profile.wechatBound)
        binding.userProfileLiveRoomRow.userInfoLabel.setText(R.string.user_mine_profile_live_room)
        binding.userProfileLiveRoomRow.userInfoValue.text = overview.liveRoom.name
        binding.userProfileRoleRow.userInfoLabel.setText(R.string.user_mine_live_role)
        binding.userProfileRoleRow.userInfoValue.text = overview.liveRoom.roleText
        // Role row and its divider are hidden together when the role text is blank.
        binding.userProfileRoleRow.root.visibility = if (overview.liveRoom.roleText.isNotBlank()) View.VISIBLE else View.GONE
        binding.userProfileRoleDivider.visibility = if (overview.liveRoom.roleText.isNotBlank()) View.VISIBLE else View.GONE
        binding.userProfileMemberRow.userInfoLabel.setText(R.string.user_mine_live_member)
        binding.userProfileMemberRow.userInfoValue.text = overview.liveRoom.memberText
        binding.userProfileMemberRow.root.visibility = if (overview.liveRoom.memberText.isNotBlank()) View.VISIBLE else View.GONE
        // Same rule as the member row above, written with the condition inverted.
        binding.userProfileMemberDivider.visibility = if (overview.liveRoom.memberText.isBlank()) View.GONE else View.VISIBLE
    }

    /**
     * 渲染头像。
     */
    private fun renderAvatar(avatarUrl: String?) {
        // Null or blank URLs fall back to the bundled default avatar.
        if (avatarUrl.isNullOrBlank()) {
            binding.userProfileAvatar.setImageResource(R.drawable.user_ic_avatar_default)
        } else {
            binding.userProfileAvatar.loadAvatar(avatarUrl)
        }
    }

    /**
     * 渲染微信绑定状态。
     */
    private fun renderWechatBindingState(wechatBound: Boolean) {
        binding.userProfileWechatRow.userInfoLabel.setText(R.string.user_mine_profile_wechat)
        binding.userProfileWechatRow.userInfoValue.text = if (wechatBound) {
            getString(R.string.user_mine_profile_wechat_bound)
        } else {
            getString(R.string.user_mine_profile_wechat_unbound)
        }
        // Sync is only offered once WeChat is bound.
        binding.userProfileSyncWechatInfo.visibility = if (wechatBound) View.VISIBLE else View.GONE
        updateWechatActionsEnabled()
    }

    /**
     * 发起当前场景下的微信授权。
     */
    private fun requestWechatAuth(scene: WechatScene) {
        // Binding is silently refused unless review mode is exactly false.
        if (scene == WechatScene.BIND && LoginConfigManager.reviewMode.value != false) {
            return
        }
        if (!CommonWechat.isConfigured || !CommonWechat.isInitialized) {
            CommonToast.show(this, R.string.user_mine_profile_wechat_unavailable, UiMessageTone.WARNING)
            return
        }
        if (!CommonWechat.isInstalled) {
            CommonToast.show(this, R.string.user_mine_profile_wechat_not_installed, UiMessageTone.WARNING)
            return
        }
        // The state is the scene prefix plus a random UUID, so results from older sessions or
        // other callers never match.
        val request = PendingWechatRequest(scene = scene, state = scene.statePrefix + UUID.randomUUID())
        pendingWechatRequest = request
        // Drops any stale result so only a response to this request can be consumed.
        pendingWechatResult = null
        // 微信拉起期间宿主会经历 `onPause -> onResume`，跳过下一次 `onResume` 的资料刷新。
        skipNextResumeProfileRefresh = true
        updateWechatActionsEnabled()
        // A thrown exception counts the same as a false return.
        val launchSuccess = runCatching { CommonWechat.requestAuth(state = request.state) }.getOrDefault(false)
        if (!launchSuccess) {
            // Clearing also resets the skip flag, so the next resume reloads normally.
            clearPendingWechatAuth()
            CommonToast.show(this, R.string.user_mine_profile_wechat_launch_failed, UiMessageTone.WARNING)
            return
        }
        // After 120000 ms without a result the session ends; the identity check stops a later
        // session from being cleared by this job.
        wechatAuthTimeoutJob = lifecycleScope.launch {
            delay(WECHAT_AUTH_TIMEOUT_MILLIS)
            // 超时后仍未收到授权结果时结束本次会话。
            if (pendingWechatRequest === request && pendingWechatResult == null && !submittingWechatCode) {
                clearPendingWechatAuth()
            }
        }
    }

    /**
     * 监听微信授权结果流。
     */
    private fun collectWechatAuthResults() {
        lifecycleScope.launch {
            // Results are matched against the pending request by exact state; anything else is
            // ignored.
            CommonWechat.authResults.collect { result ->
                val request = pendingWechatRequest ?: return@collect
                if (result.state != request.state) {
                    return@collect
                }
                // A matching result cancels the timeout so the session is not cleared while
                // waiting to be consumed.
                wechatAuthTimeoutJob?.cancel()
                wechatAuthTimeoutJob = null
                pendingWechatResult = result
                // When paused, the result is kept and onResume consumes it instead.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    consumePendingWechatResult()
                }
            }
        }
    }

    /**
     * 消费已经回到宿主页面后的微信授权结果。
     */
    private fun consumePendingWechatResult() {
        // Both a pending request and a captured result are required; otherwise nothing happens.
        val request = pendingWechatRequest ?: return
        val result = pendingWechatResult ?: return
        // A blank code such as "  " becomes null and is treated as a failed authorization.
        val code = result.code?.trim()?.ifEmpty { null }
        wechatAuthTimeoutJob?.cancel()
        wechatAuthTimeoutJob = null
        // The session is cleared before submitting, so from here isWechatOperationInProgress
        // relies on submittingWechatCode.
        pendingWechatRequest = null
        pendingWechatResult = null
        if (result.success && code != null) {
            submitWechatCode(scene = request.scene, code = code)
            return
        }
        // Cancellation gets its own neutral toast instead of the warning below.
        if (result.cancelled) {
            updateWechatActionsEnabled()
            CommonToast.show(this, R.string.user_mine_profile_wechat_cancelled)
            return
        }
        updateWechatActionsEnabled()
        // The WeChat error text is preferred, falling back to the generic failure string when it
        // is null or blank.
        CommonToast.show(this, result.errStr?.takeIf { it.isNotBlank() } ?: getString(R.string.user_mine_profile_wechat_auth_failed), UiMessageTone.WARNING)
    }

    /**
     * 提交微信授权码到后端接口。
     */
    private fun submitWechatCode(scene: WechatScene, code: String) {
        // Review mode is checked before and again inside the coroutine, and either exit re-enables
        // the buttons.
        if (scene == WechatScene.BIND && LoginConfigManager.reviewMode.value != false) {
            updateWechatActionsEnabled()
            return
        }
        // Setting the flag before launching keeps both buttons disabled through the whole request.
        submittingWechatCode = true
        updateWechatActionsEnabled()
        lifecycleScope.launch {
            if (scene == WechatScene.BIND && LoginConfigManager.reviewMode.value != false) {
                submittingWechatCode = false
                updateWechatActionsEnabled()
                return@launch
            }
            showLoading()
            runCatching {
                // A null sync response is turned into an exception whose message becomes the
                // failure toast.
                when (scene) {
                    WechatScene.BIND -> repository.bindWechatWithCode(code = code)
                    WechatScene.SYNC -> repository.refreshUserInfoWithWechatCode(code = code)
                        ?: throw IllegalStateException(getString(R.string.user_mine_profile_sync_wechat_failed))
                }
            }.onSuccess { syncedUserInfo ->
                hideLoading()
                submittingWechatCode = false
                updateWechatActionsEnabled()
                CommonToast.show(this@UserMineProfileActivity, if (scene == WechatScene.BIND) R.string.user_mine_profile_bind_wechat_success else R.string.user_mine_profile_sync_wechat_success)
                // Returned user info is applied in place; without it the full profile is reloaded.
                if (syncedUserInfo != null) {
                    renderWechatUserInfo(syncedUserInfo)
                } else {
                    loadProfile()
                }
            }.onFailure { throwable ->
                hideLoading()
                submittingWechatCode = false
                updateWechatActionsEnabled()
                // Falls back to the generic failure string when the exception has no usable
                // message.
                CommonToast.show(
                    this@UserMineProfileActivity,
                    throwable.message?.takeIf { it.isNotBlank() } ?: getString(R.string.user_mine_profile_wechat_auth_failed),
                    UiMessageTone.WARNING
                )
            }
        }
    }

    /**
     * 直接使用微信接口返回的用户字段覆盖当前资料区。
     */
    private fun renderWechatUserInfo(userInfo: UserInfoBean) {
        // Nothing is patched if no profile has been rendered yet.
        val currentProfile = currentProfile ?: return
        // A blank WeChat nickname keeps the current one.
        val nicknameText = userInfo.nickname?.trim()?.takeIf { it.isNotEmpty() } ?: currentProfile.nickname
        // The avatar text becomes the nickname's first character, so "Moon" gives "M", and the
        // account is marked as bound.
        val updatedProfile = currentProfile.copy(
            nickname = nicknameText,
            avatarText = nicknameText.firstOrNull()?.toString() ?: currentProfile.avatarText,
            avatarUrl = userInfo.avatarUrl?.takeIf { it.isNotBlank() } ?: currentProfile.avatarUrl,
            wechatBound = true
        )
        this.currentProfile = updatedProfile
        renderAvatar(updatedProfile.avatarUrl)
        binding.userProfileNicknameValue.text = updatedProfile.nickname
        renderWechatBindingState(updatedProfile.wechatBound)
    }

    /**
     * 根据当前页面资料和授权进度同步微信按钮可用状态。
     */
    private fun updateWechatActionsEnabled() {
        // Both actions need a rendered profile and no running session.
        val enabled = currentProfile != null && !isWechatOperationInProgress()
        // The bind row is shown only when review mode is exactly false, and it is also disabled
        // whenever it is hidden.
        val showWechatBind = LoginConfigManager.reviewMode.value == false
        binding.userProfileWechatRow.root.visibility = if (showWechatBind) View.VISIBLE else View.GONE
        binding.userProfileWechatRow.root.isEnabled = enabled && showWechatBind
        // Only enablement is set here; the sync button's visibility is set by
        // renderWechatBindingState.
        binding.userProfileSyncWechatInfo.isEnabled = enabled
    }

    /**
     * 当前是否存在微信 OAuth 会话或后端提交中的会话，避免重复发起授权。
     */
    private fun isWechatOperationInProgress(): Boolean {
        // The two flags cover the whole session, from the OAuth launch through the backend
        // submission.
        return pendingWechatRequest != null || submittingWechatCode
    }

    /**
     * 结束当前微信授权会话。
     */
    private fun clearPendingWechatAuth() {
        // Resets every piece of session state at once, including the resume skip flag, and
        // refreshes the buttons.
        pendingWechatRequest = null
        pendingWechatResult = null
        wechatAuthTimeoutJob?.cancel()
        wechatAuthTimeoutJob = null
        skipNextResumeProfileRefresh = false
        updateWechatActionsEnabled()
    }

    /**
     * 显示页面级加载态。
     */
    private fun showLoading() {
        // One dialog is created lazily and reused for every submission.
        val dialog = loadingDialog ?: CommonLoadingDialog(this).also { loadingDialog = it }
        // The check keeps an already showing dialog from being shown twice.
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * 隐藏页面级加载态。
     */
    private fun hideLoading() {
        // The dialog is kept for reuse; onDestroy releases it.
        loadingDialog?.dismiss()
    }
}
