/*
 * Describes one on-screen card; key identifies it across visibility updates.
 */
package com.brivelix.community.impl.domain.community

data class CommunityCardExposureItem(
    val key: String,
    val contentId: Long,
    val authorId: Long?,
    val pageSource: String
)
