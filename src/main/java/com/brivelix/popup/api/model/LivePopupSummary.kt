package com.brivelix.popup.api.model

/** The live room a popup shows: its banner, cover and link. */
data class LivePopupSummary(
    val bannerId: Long,
    val coverUrl: String,
    val title: String?,
    val linkUrl: String?,
)
