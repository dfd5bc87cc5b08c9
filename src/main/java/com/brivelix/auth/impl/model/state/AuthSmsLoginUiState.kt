package com.brivelix.auth.impl.model.state

/** What the SMS login screen shows; the enabled flags are derived from the other fields. */
data class AuthSmsLoginUiState(
    val mobile: String = "",
    val code: String = "",
    val agreementChecked: Boolean = false,
    val codeInputVisible: Boolean = false,
    val sendSmsEnabled: Boolean = false,
    val loginEnabled: Boolean = false,
)
