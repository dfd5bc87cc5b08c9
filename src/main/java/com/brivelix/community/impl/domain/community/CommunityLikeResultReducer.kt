package com.brivelix.community.impl.domain.community

/**
 * 点赞结果归约
 *
 * 客户端直接同步目标点赞状态，不在本地做点赞数量推导。
 */
internal object CommunityLikeResultReducer {
    /**
     * 应用点赞目标态
     *
     * @param model 当前帖子
     * @param targetLiked 接口确认的目标点赞状态
     * @return 归约后的帖子
     */
    fun reduce(model: CommunityDetailUiModel, targetLiked: Boolean): CommunityDetailUiModel {
        // Only liked changes; any like count stays exactly as the model had it.
        return model.copy(liked = targetLiked)
    }
}
