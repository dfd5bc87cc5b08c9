/*
 * Sealed outcome of validating a report request: Valid carries the accepted request, and each data
 * object names the one check that failed.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.request.CommunityReportReq

sealed interface CommunityReportValidationResult {
    data class Valid(
        val request: CommunityReportReq,
    ) : CommunityReportValidationResult

    data object InvalidNoteId : CommunityReportValidationResult

    data object InvalidReasonType : CommunityReportValidationResult

    data object ReasonTooLong : CommunityReportValidationResult
}
