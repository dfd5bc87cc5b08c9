/*
 * Builds an article detail bundle by starting up to four repository fetches in the caller's scope
 * and then awaiting them in turn. Only the detail block can fail the result; the other blocks
 * default to empty lists and zero totals.
 */
package com.brivelix.content.detail.impl.data.repository

import com.brivelix.content.detail.impl.ContentCommentAvailability
import com.brivelix.content.detail.impl.mapper.toArticleCollectionItemUiModel
import com.brivelix.content.detail.impl.mapper.toArticleCommentUiModel
import com.brivelix.content.detail.impl.mapper.toArticleDetailUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class ArticleBundleLoader(
    private val loadCollection: Boolean,
    private val articleId: Long,
    private val repository: ContentDetailRepository
) {

    /**
     * 并行拉取文章详情、合集、推荐和评论，合集/推荐/评论失败时降级为空。
     */
    suspend operator fun invoke(scope: CoroutineScope): Result<ArticleDetailBundle> {
        // Every async starts before the first await, so the requests overlap instead of running
        // one after another.
        val detailDeferred = scope.async {
            repository.loadDetailBlock(articleId)
        }
        val collectionDeferred = if (loadCollection) {
            scope.async { repository.loadCollectionBlock(articleId) }
        } else {
            null
        }
        val recommendDeferred = scope.async { repository.loadRecommendBlock(articleId) }
        val commentsDeferred = if (ContentCommentAvailability.enabled) {
            scope.async { repository.loadCommentsBlock(articleId) }
        } else {
            null
        }

        // A thrown await becomes a failure whose message comes from the repository, and invoke
        // returns at once.
        val detailResponse = detailDeferred.runCatching { await() }
            .getOrElse { return Result.failure(repository.toUserFacingException(it, "文章加载失败")) }
        // A nonzero code counts as a failure even when data is present.
        if (detailResponse.code != 0) {
            return Result.failure(IllegalStateException(detailResponse.message ?: "文章加载失败"))
        }
        val detailResp = detailResponse.data
            ?: return Result.failure(IllegalStateException("文章内容为空"))

        // When collection loading is off, the deferred is null, so the list ends up empty and the
        // total is 0.
        val collectionResp = collectionDeferred?.runCatching { await() }?.getOrNull()
            ?.takeIf { it.code == 0 }
            ?.data
        val recommendResp = recommendDeferred.runCatching { await() }
            .getOrNull()
            ?.takeIf { it.code == 0 }
            ?.data
        val commentsResp = runCatching { commentsDeferred?.await() }.getOrNull()
            ?.takeIf { it.code == 0 }
            ?.data

        return Result.success(
            ArticleDetailBundle(
                detailResp = detailResp,
                detailUiState = detailResp.toArticleDetailUiState(articleId),
                collectionList = collectionResp?.list.orEmpty().mapNotNull { it.toArticleCollectionItemUiModel() },
                collectionTotal = collectionResp?.total ?: 0,
                relatedList = recommendResp?.list.orEmpty().mapNotNull { it.toArticleCollectionItemUiModel() }.take(2),
                commentList = commentsResp?.list.orEmpty().map { it.toArticleCommentUiModel() }.take(10),
                commentCount = commentsResp?.total ?: 0
            )
        )
    }
}
