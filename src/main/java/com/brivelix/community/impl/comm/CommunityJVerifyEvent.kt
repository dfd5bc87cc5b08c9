/*
 * Closed set of verification outcomes: a token, a failure with optional diagnostic text,
 * cancellation, or a switch to SMS.
 */
package com.brivelix.community.impl.comm

sealed class CommunityJVerifyEvent {
    data class Token(val value: String) : CommunityJVerifyEvent()
    data class Failed(val diagnosticMessage: String?) : CommunityJVerifyEvent()
    object Cancelled : CommunityJVerifyEvent()
    object UseSms : CommunityJVerifyEvent()
}
