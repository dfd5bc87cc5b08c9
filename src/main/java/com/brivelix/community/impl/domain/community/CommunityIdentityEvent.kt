/*
 * Lists one-off identity events; only VerifiedForPublish carries data, a foreground generation
 * number.
 */
package com.brivelix.community.impl.domain.community

sealed class CommunityIdentityEvent {
    data class VerifiedForPublish(val foregroundGeneration: Long) : CommunityIdentityEvent()
    object ReturnToEditor : CommunityIdentityEvent()
    object RequestAgreementConfirmation : CommunityIdentityEvent()
}
