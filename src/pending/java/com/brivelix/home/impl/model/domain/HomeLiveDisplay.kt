/*
 * HomeLiveDisplayPolicy returns this; the lists that don't match the state keep their empty
 * defaults.
 */
package com.brivelix.home.impl.model.domain

internal data class HomeLiveDisplay(
    val state: HomeLiveDisplayState,
    val livingLives: List<HomeLive> = emptyList(),
    val pendingNames: List<String> = emptyList(),
    val pendingLives: List<HomeLive> = emptyList(),
)
