/*
 * Report screen state; isSubmitting starts false and marks that a submission is under way.
 */
package com.brivelix.community.impl.domain.community

data class CommunityReportUiState(
    val isSubmitting: Boolean = false
)
