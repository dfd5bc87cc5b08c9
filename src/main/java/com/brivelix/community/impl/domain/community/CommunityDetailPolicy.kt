/*
 * Maps a note's raw status and audit codes, plus authorship, to a visibility and the UI flags of
 * the detail screen. resolve first settles authorship, then takes the visibility from the first
 * matching rule, then derives every flag from those two values. It keeps no state, so calls may
 * come in any order.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.enums.CommunityAuditStatus
import com.brivelix.community.impl.bean.enums.CommunityNoteStatus

internal object CommunityDetailPolicy {
    fun resolve(
        noteStatus: Int?,
        auditStatus: Int?,
        authorId: Long?,
        currentUserId: Long?,
        isSelf: Boolean? = null,
    ): CommunityDetailPolicyResult {
        // An explicit isSelf wins. Otherwise authorship needs both ids present and equal, so a
        // null on either side means not the author.
        val resolvedIsSelf = isSelf ?: (authorId != null && currentUserId != null && authorId == currentUserId)
        // Rules are checked from top to bottom. A published and approved note is visible to
        // anyone, while off-shelf, auditing and rejected states are shown only to the author. For
        // example, OFF_SHELF for a non-author falls through to INACCESSIBLE.
        val visibility = when {
            noteStatus == CommunityNoteStatus.PUBLISHED.value &&
                auditStatus == CommunityAuditStatus.APPROVED.value -> CommunityDetailVisibility.PUBLISHED
            resolvedIsSelf && noteStatus == CommunityNoteStatus.OFF_SHELF.value ->
                CommunityDetailVisibility.OFF_SHELF
            resolvedIsSelf && noteStatus == CommunityNoteStatus.AUDITING.value &&
                auditStatus in setOf(
                    CommunityAuditStatus.MACHINE_AUDITING.value,
                    CommunityAuditStatus.MANUAL_PENDING.value,
                    CommunityAuditStatus.MACHINE_ABNORMAL.value,
                ) -> CommunityDetailVisibility.AUDITING
            resolvedIsSelf && noteStatus == CommunityNoteStatus.AUDITING.value &&
                auditStatus in setOf(
                    CommunityAuditStatus.MACHINE_REJECTED.value,
                    CommunityAuditStatus.MANUAL_REJECTED.value,
                ) -> CommunityDetailVisibility.REJECTED
            else -> CommunityDetailVisibility.INACCESSIBLE
        }
        // Delete is offered only to the author, and not for OFF_SHELF or INACCESSIBLE notes.
        val hasInteractiveActions = resolvedIsSelf &&
            visibility in setOf(
                CommunityDetailVisibility.PUBLISHED,
                CommunityDetailVisibility.AUDITING,
                CommunityDetailVisibility.REJECTED,
            )
        // Like and report go only to other users on published notes. The diagnostic string is
        // built only for INACCESSIBLE and records the inputs that led there.
        return CommunityDetailPolicyResult(
            visibility = visibility,
            isAuthor = resolvedIsSelf,
            showDelete = hasInteractiveActions,
            likeEnabled = !resolvedIsSelf && visibility == CommunityDetailVisibility.PUBLISHED,
            showAuditBanner = visibility == CommunityDetailVisibility.AUDITING,
            showRejectPanel = visibility == CommunityDetailVisibility.REJECTED,
            showReport = !resolvedIsSelf && visibility == CommunityDetailVisibility.PUBLISHED,
            contentDimmed = visibility == CommunityDetailVisibility.REJECTED,
            requiresMachineAuditLog = resolvedIsSelf &&
                noteStatus == CommunityNoteStatus.AUDITING.value &&
                auditStatus == CommunityAuditStatus.MACHINE_ABNORMAL.value,
            diagnostic = if (visibility == CommunityDetailVisibility.INACCESSIBLE) {
                "noteStatus=$noteStatus auditStatus=$auditStatus isAuthor=$resolvedIsSelf"
            } else {
                null
            }
        )
    }
}
