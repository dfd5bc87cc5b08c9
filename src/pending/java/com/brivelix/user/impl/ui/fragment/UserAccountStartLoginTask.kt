/*
 * Starts login from the fragment's activity and shows a toast when the launch fails. The launching
 * flag is reset on every exit path.
 */
package com.brivelix.user.impl.ui.fragment

import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.auth.api.model.AuthLoginLaunchResult
import com.brivelix.common.ui.toast.CommonToast
import com.brivelix.user.impl.R

import java.util.concurrent.CancellationException

/**
 * 使用可用 Activity 启动登入。
 */
internal class UserAccountStartLoginTask(
    private val capability: AuthCapability,
    private val fragment: UserAccountFragment
) {
    /**
     * 调用认证能力，并把启动失败转换成轻提示。
     *
     * 无论结果如何，结束后都会清除登入启动中的标记。
     */
    suspend fun run() {
        try {
            val launchResult = capability.startLogin(fragment.requireActivity())
            // A Failed result with any payload and the NoUsableActivity object both count as
            // failure. Any other result shows nothing.
            if (launchResult is AuthLoginLaunchResult.Failed ||
                launchResult == AuthLoginLaunchResult.NoUsableActivity
            ) {
                showLoginFailedToast()
            }
        } catch (cancellationException: CancellationException) {
            // This is rethrown so cancellation propagates instead of being reported as a login
            // failure.
            throw cancellationException
        } catch (unexpectedException: Exception) {
            showLoginFailedToast()
        } finally {
            // This also runs when cancellation is rethrown.
            fragment.loginLaunching = false
        }
    }

    private fun showLoginFailedToast() {
        CommonToast.show(
            fragment.requireContext(),
            R.string.user_account_login_failed
        )
    }
}
