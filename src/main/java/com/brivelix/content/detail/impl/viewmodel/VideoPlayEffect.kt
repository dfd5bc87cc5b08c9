package com.brivelix.content.detail.impl.viewmodel

import com.brivelix.content.detail.impl.model.transmit.resp.QuickCommentResp

/** One-shot outcomes of the player screen, shown as toasts or a sheet. */
sealed interface VideoPlayEffect {
    data object ShowCommentSuccess : VideoPlayEffect
    data object ShowCommentSyncFailed : VideoPlayEffect
    data object ShowLikeSyncFailed : VideoPlayEffect
    data object ShowFavoriteSyncFailed : VideoPlayEffect
    data object ShowQuickCommentLoadFailed : VideoPlayEffect
    data class ShowQuickComments(val comments: List<QuickCommentResp>) : VideoPlayEffect
}
