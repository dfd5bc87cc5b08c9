/*
 * Holds the outcome of a community detail policy check: a visibility value, flags for shown
 * controls, dimming, liking and machine audit logging, and an optional diagnostic.
 */
package com.brivelix.community.impl.domain.community

data class CommunityDetailPolicyResult(
    val visibility: CommunityDetailVisibility,
    val isAuthor: Boolean,
    val showDelete: Boolean,
    val showReport: Boolean,
    val showAuditBanner: Boolean,
    val showRejectPanel: Boolean,
    val contentDimmed: Boolean,
    val likeEnabled: Boolean,
    val requiresMachineAuditLog: Boolean,
    val diagnostic: String? = null,
)
