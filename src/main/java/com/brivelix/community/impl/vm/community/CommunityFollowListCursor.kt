/*
 * Paging position for the follow list: the last item's follow time and id.
 */
package com.brivelix.community.impl.vm.community

internal data class CommunityFollowListCursor(
    val lastFollowTime: Long,
    val lastId: Long
)
