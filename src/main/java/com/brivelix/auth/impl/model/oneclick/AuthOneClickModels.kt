package com.brivelix.auth.impl.model.oneclick

/** Why one-click verification can't be offered. */
enum class AuthOneClickUnavailableReason {
    PRIVACY_NOT_ACCEPTED,
    INIT_FAILED,
    PRE_LOGIN_FAILED,
}

/** Whether one-click verification can be offered now; [Unavailable] carries the SDK's message. */
sealed interface AuthOneClickAvailability {
    data object Available : AuthOneClickAvailability

    data class Unavailable(
        val reason: AuthOneClickUnavailableReason,
        val message: String? = null,
    ) : AuthOneClickAvailability
}

/** How a one-click mobile binding page ended. */
sealed interface AuthOneClickBindResult {
    data class Success(val token: String) : AuthOneClickBindResult

    data object UseSmsBinding : AuthOneClickBindResult

    data object Cancelled : AuthOneClickBindResult

    data class Failed(val message: String?) : AuthOneClickBindResult
}
