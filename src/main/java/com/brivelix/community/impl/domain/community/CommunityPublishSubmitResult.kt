/*
 * Closed set of outcomes for a publish submission: success with optional note and audit statuses,
 * media not ready, failure with optional code, or unknown.
 */
package com.brivelix.community.impl.domain.community

sealed class CommunityPublishSubmitResult {
    data class Success(
        val message: String,
        val noteId: Long? = null,
        val noteStatus: Int? = null,
        val auditStatus: Int? = null,
        val machineAuditStatus: Int? = null
    ) : CommunityPublishSubmitResult()

    object MediaNotReady : CommunityPublishSubmitResult()

    data class Failure(
        val message: String,
        val code: Int? = null
    ) : CommunityPublishSubmitResult()

    object Unknown : CommunityPublishSubmitResult()

    /**
     * Only Success allows the draft to be cleared; MediaNotReady, Failure and Unknown keep it.
     */
    fun shouldClearDraft(): Boolean = this is Success
}
