package com.brivelix.popup.impl.live.repository

import com.brivelix.popup.api.LivePopupSkipReason
import com.brivelix.popup.api.model.LivePopupSummary

/** What one entrance load found: skipped before the network, failed, or a (possibly empty) banner. */
sealed interface LiveEntranceLoadResult {
    data class Skipped(val reason: LivePopupSkipReason) : LiveEntranceLoadResult

    data class Failed(val message: String) : LiveEntranceLoadResult

    data class Ready(val summary: LivePopupSummary?, val fromCache: Boolean) : LiveEntranceLoadResult
}
