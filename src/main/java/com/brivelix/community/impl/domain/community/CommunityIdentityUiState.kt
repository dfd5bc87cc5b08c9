/*
 * Immutable state for an SMS-code verification and rebind screen. Each can-flag is recomputed from
 * the current fields on every read, so changing any field through copy updates which actions are
 * enabled.
 */
package com.brivelix.community.impl.domain.community

data class CommunityIdentityUiState(
    val page: CommunityIdentityPage = CommunityIdentityPage.CHECKING,
    val busy: Boolean = false,
    val error: CommunityIdentityUiError = CommunityIdentityUiError.NONE,
    val errorMessage: String? = null,
    val mobile: String = "",
    val smsCode: String = "",
    val smsSent: Boolean = false,
    val smsCountdownSeconds: Int = 0,
    val agreementConfirmed: Boolean = false,
    val maskedMobile: String? = null,
    val recordId: Long? = null,
    val asset: CommunityAssetDisplay? = null,
    val confirmResult: CommunityConfirmResult? = null,
    val rebindResult: CommunityRebindResult? = null,
    val rebindAttemptCount: Int = 0,
    val draftTitle: String? = null,
    val draftMeta: String? = null,
) {
    /**
     * Accepts exactly eleven digits starting with 1, e.g. "13800000000"; an empty mobile fails.
     */
    val hasValidMobile: Boolean get() = mobile.matches(Regex("^1\\d{10}$"))

    val canSendSms: Boolean
        get() = hasValidMobile && !busy && smsCountdownSeconds == 0

    /**
     * The code must be 4 to 8 characters long, inclusive.
     */
    val canVerifySms: Boolean
        get() = hasValidMobile && !busy && smsCode.length in 4..8 && agreementConfirmed

    val canConfirmRebind: Boolean
        get() = !busy && asset != null && agreementConfirmed && rebindAttemptCount < 3

    /**
     * Retry is offered only after an Unknown result, and is capped at three attempts, like
     * confirming.
     */
    val canRetryRebind: Boolean
        get() = rebindResult is CommunityRebindResult.Unknown && rebindAttemptCount < 3
}
