package com.brivelix.popup.api

import com.brivelix.aster.runtime.Capability

/** The kinds of home popup, one at a time on screen. */
enum class PopupType { LIVING }

/** Why a popup left the screen. */
enum class PopupDismissReason { USER_CLOSED, SHOW_FAILED, ENTERED_LIVE_ROOM, CLEAR_SESSION }

/** Shows the home popups one after another. */
interface PopupSchedulerCapability : Capability {
    /** The popup on screen, or null. */
    fun currentType(): PopupType?

    /** Shows [type] now when nothing is on screen, else after what is. */
    fun requestShow(type: PopupType)

    /** [type] has left the screen; the next waiting popup shows. */
    fun releaseAndShowNext(type: PopupType, reason: PopupDismissReason)
}
