/*
 * Decides how the home live section shows: any living entries win, otherwise every entry shows as
 * pending, and with no entries the section is hidden.
 */
package com.brivelix.home.impl.domain

import com.brivelix.home.impl.model.domain.HomeLive
import com.brivelix.home.impl.model.domain.HomeLiveDisplay
import com.brivelix.home.impl.model.domain.HomeLiveDisplayState

internal object HomeLiveDisplayPolicy {
    fun resolve(lives: List<HomeLive>): HomeLiveDisplay {
        // With [A living, B not], state is LIVING and only A is kept.
        val livingLives = lives.filter { it.isLiving }
        if (livingLives.isNotEmpty()) {
            return HomeLiveDisplay(
                state = HomeLiveDisplayState.LIVING,
                livingLives = livingLives,
            )
        }
        // Null or blank names are dropped from pendingNames, but every live stays in pendingLives.
        if (lives.isNotEmpty()) {
            return HomeLiveDisplay(
                state = HomeLiveDisplayState.PENDING,
                pendingNames = lives.mapNotNull { it.name?.takeIf(String::isNotBlank) },
                pendingLives = lives,
            )
        }
        return HomeLiveDisplay(HomeLiveDisplayState.HIDDEN)
    }
}
