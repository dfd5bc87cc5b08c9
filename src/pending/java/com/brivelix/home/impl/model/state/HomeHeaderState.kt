/*
 * Immutable snapshot of the home header content: the avatar URL, banners, the live-section display
 * decision and the kingKongs list.
 */
package com.brivelix.home.impl.model.state

import com.brivelix.home.impl.model.domain.HomeBanner
import com.brivelix.home.impl.model.domain.HomeKingKong
import com.brivelix.home.impl.model.domain.HomeLiveDisplay

internal data class HomeHeaderState(
    val avatarUrl: String?,
    val banners: List<HomeBanner>,
    val liveDisplay: HomeLiveDisplay,
    val kingKongs: List<HomeKingKong>
)
