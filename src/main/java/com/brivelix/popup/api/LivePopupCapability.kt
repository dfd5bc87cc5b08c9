package com.brivelix.popup.api

import com.brivelix.aster.runtime.Capability
import kotlinx.coroutines.flow.Flow

/** Why the live popup was not shown. */
enum class LivePopupSkipReason { NO_DATA, SHOW_FAILED, NOT_LOGGED_IN, NO_TENANT, FAILURE, THROTTLED }

/** What became of a live popup request. */
sealed interface LivePopupOutcome {
    data class Skipped(val reason: LivePopupSkipReason) : LivePopupOutcome

    data object Presented : LivePopupOutcome

    data class Dismissed(val reason: PopupDismissReason) : LivePopupOutcome

    data object EnteredLiveRoom : LivePopupOutcome
}

/** The popup that invites the user into a running live room. */
interface LivePopupCapability : Capability {
    fun requestEntrance(bypassThrottle: Boolean, forceRefresh: Boolean)

    fun liveOutcomes(): Flow<LivePopupOutcome>
}
