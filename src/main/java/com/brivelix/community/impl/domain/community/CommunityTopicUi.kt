/*
 * Display model of a topic's header details, including a derived participation flag.
 */
package com.brivelix.community.impl.domain.community

data class CommunityTopicUi(
    val topicId: Long,
    val topicName: String,
    val coverUrl: String?,
    val introduction: String?,
    val activityRules: String?,
    val status: Int,
    val contentCount: Long,
    val participateEnabled: Boolean,
) {
    /**
     * True only when status equals 2 and participateEnabled is also set.
     */
    val canParticipate: Boolean
        get() = status == 2 && participateEnabled
}
