/*
 * Phone verification outcome: a token, SMS fallback, cancellation, or failure with a nullable
 * message.
 */
package com.brivelix.auth.api.model

sealed interface PhoneVerificationResult {
    data class Token(val value: String) : PhoneVerificationResult
    data object UseSms : PhoneVerificationResult
    data object Cancelled : PhoneVerificationResult
    data class Failed(val message: String?) : PhoneVerificationResult
}
