package com.brivelix.popup.impl.live.ui

import com.brivelix.popup.api.PopupDismissReason

/** What the user did with the live popup. */
interface LivePopupDialogCallback {
    fun onUserDismissed(reason: PopupDismissReason)

    fun onEnteredLiveRoom()
}
