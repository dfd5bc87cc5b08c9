/*
 * Outcomes of a report attempt: submitted, failed with an optional error code, or rejected by
 * validation along with its result.
 */
package com.brivelix.community.impl.domain.community

sealed interface CommunityReportEffect {
    data object Submitted : CommunityReportEffect
    data class Failed(val errorCode: Int?) : CommunityReportEffect
    data class ValidationFailed(val result: CommunityReportValidationResult) : CommunityReportEffect
}
