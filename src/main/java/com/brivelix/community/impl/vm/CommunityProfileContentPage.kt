/*
 * Pairs one content type with a paging payload of adapter items, so each page result stays tagged
 * with the list it belongs to.
 */
package com.brivelix.community.impl.vm

import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter
import com.brivelix.community.impl.bean.other.PagingLoadPayload

data class CommunityProfileContentPage(
    val type: CommunityProfileContentType,
    val payload: PagingLoadPayload<CommunityProfileContentAdapter.Item>,
)
