/*
 * Outcomes of a login launch: WeChat or SMS flow started, attempt already running, no usable
 * activity, or failure with an optional message.
 */
package com.brivelix.auth.api.model

sealed interface AuthLoginLaunchResult {
    data object WechatLoginStarted : AuthLoginLaunchResult

    data object SmsLoginStarted : AuthLoginLaunchResult

    data object AlreadyInProgress : AuthLoginLaunchResult

    data object NoUsableActivity : AuthLoginLaunchResult

    data class Failed(
        val message: String?,
    ) : AuthLoginLaunchResult
}
