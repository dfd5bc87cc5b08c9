/*
 * Describes one home banner card: its id, title, image and jump destination fields.
 */
package com.brivelix.community.impl.domain.community

data class CommunityHomeBannerCardUi(
    val bannerId: String,
    val title: String,
    val imageUrl: String,
    val jumpUrl: String,
    val jumpType: Int? = null,
    val nativePageType: Int? = null,
    val targetId: String? = null
)
