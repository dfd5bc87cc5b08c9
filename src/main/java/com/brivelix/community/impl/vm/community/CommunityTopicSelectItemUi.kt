/*
 * Pairs a topic selection with its content count for one row of the topic picker.
 */
package com.brivelix.community.impl.vm.community

import com.brivelix.community.impl.domain.community.CommunityTopicSelection

data class CommunityTopicSelectItemUi(
    val selection: CommunityTopicSelection,
    val contentCount: Long
)
