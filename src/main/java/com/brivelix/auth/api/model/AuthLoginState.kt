package com.brivelix.auth.api.model

/** Whether a central user is signed in. */
sealed interface AuthLoginState {
    data object LoggedOut : AuthLoginState

    data class LoggedIn(val centerUserId: Long) : AuthLoginState
}
