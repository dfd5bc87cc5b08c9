/*
 * Checks report form input in a fixed order and returns either the first failure or a ready
 * request. The note id must be positive, the reason type must resolve through fromValue, and the
 * trimmed text must fit the length limit. Evidence URLs are always sent empty.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.enums.CommunityReportReasonType
import com.brivelix.community.impl.bean.request.CommunityReportReq

internal object CommunityReportFormValidator {

    const val MAX_REASON_LENGTH = 200

    fun validate(
        noteId: Long,
        reasonType: Int?,
        reason: String?
    ): CommunityReportValidationResult {
        if (noteId <= 0) {
            return CommunityReportValidationResult.InvalidNoteId
        }

        val valueObject = CommunityReportReasonType.fromValue(reasonType)
            ?: return CommunityReportValidationResult.InvalidReasonType
        // Blank or whitespace-only text becomes null and counts as length 0, so it passes. For
        // example, 205 characters with 5 trailing spaces trim to 200 and still pass.
        val description = reason?.trim()?.takeIf { it.isNotEmpty() }
        if ((description?.length ?: 0) > MAX_REASON_LENGTH) {
            return CommunityReportValidationResult.ReasonTooLong
        }

        return CommunityReportValidationResult.Valid(
            CommunityReportReq(
                noteId = noteId,
                reasonType = valueObject.value,
                reason = description,
                evidenceUrls = emptyList()
            )
        )
    }
}
