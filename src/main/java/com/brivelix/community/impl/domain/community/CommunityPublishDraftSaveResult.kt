/*
 * Reports how a draft save ended, as one of four fixed outcomes.
 */
package com.brivelix.community.impl.domain.community

/**
 * 草稿保存结果。
 */
enum class CommunityPublishDraftSaveResult {
    FAILED,
    SAVED,
    CLEARED,
    EMPTY,
}
