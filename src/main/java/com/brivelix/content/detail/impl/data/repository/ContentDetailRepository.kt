/*
 * Wraps each ContentDetailApi call made here in call, which turns any exception other than
 * cancellation into a failed Result. Before that, payload and check turn a non-zero code or null
 * data into an exception. The loaders map response objects into VideoItemUiModel, while the
 * counting, history, like, favorite, comment and progress calls return Unit on success. The
 * companion's content-type numbers tell each request which kind of content it is about.
 */
package com.brivelix.content.detail.impl.data.repository

import com.brivelix.architecture.network.ApiFactory
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.content.detail.impl.api.ContentDetailApi
import com.brivelix.content.detail.impl.model.state.VideoItemUiModel
import com.brivelix.content.detail.impl.model.transmit.req.ContentCommentCreateReq
import com.brivelix.content.detail.impl.model.transmit.req.ContentInteractionReq
import com.brivelix.content.detail.impl.model.transmit.req.CreateBrowsingHistoryReq
import com.brivelix.content.detail.impl.model.transmit.req.VideoProgressReq
import com.brivelix.content.detail.impl.model.transmit.resp.CommentResp
import com.brivelix.content.detail.impl.model.transmit.resp.QuickCommentResp
import com.brivelix.content.detail.impl.model.transmit.resp.VideoDetailResp
import java.util.concurrent.CancellationException

/**
 * The content-detail calls of the video screens. Every call answers a Result: a failed request,
 * a non-zero code or a missing payload is a failure carrying the server's message.
 */
internal class ContentDetailRepository {

    /** An article whose body is a video, shown in the player screen. */
    data class ArticleVideo(
        val articleId: Long,
        val videos: List<VideoItemUiModel>,
        val collectionTitle: String?,
        val autoPlay: Boolean,
    )

    /**
     * This is a getter, not a stored value, so each use of api calls ApiFactory.create again.
     */
    private val api: ContentDetailApi
        get() = ApiFactory.create(ContentDetailApi::class)

    suspend fun loadSingleVideo(videoId: Long): Result<VideoItemUiModel> = call("视频加载失败") {
        // A detail whose id or both stream URLs are missing maps to null and fails with its own
        // message. The position is null here.
        api.getVideoDetail(videoId).payload("视频加载失败").toUiModel(null)
            ?: throw IllegalStateException("视频内容为空")
    }

    /** Every video of a collection, page after page until the server's total is reached. */
    suspend fun loadCollection(collectionId: Long): Result<List<VideoItemUiModel>> = call("合集加载失败") {
        val videos = mutableListOf<VideoItemUiModel>()
        var pageNo = 1
        while (true) {
            val page = api.getVideoCollectionPage(
                mapOf(
                    "collectionId" to collectionId.toString(),
                    "pageNo" to pageNo.toString(),
                    "pageSize" to COLLECTION_PAGE_SIZE.toString(),
                ),
            ).payload("合集加载失败")
            val list = page.list.orEmpty()
            // Positions count only the videos that are kept, so entries dropped by toUiModel leave
            // no gap: the third kept video gets position 3 even if an earlier response was
            // skipped.
            list.forEach { resp -> resp.toUiModel(videos.size + 1)?.let(videos::add) }
            // Example: a total of 23 with page size 10 gives pages of 10, 10 and 3. After page 3,
            // fetched is 2*10+3 = 23, which meets the total and stops the loop. An empty page also
            // stops it, and a missing total counts as 0, so the first non-empty page ends the
            // loop.
            val fetched = (pageNo - 1) * COLLECTION_PAGE_SIZE + list.size
            if (list.isEmpty() || fetched >= (page.total ?: 0)) break
            pageNo++
        }
        // A collection with no playable entry is a failure rather than an empty list.
        if (videos.isEmpty()) throw IllegalStateException("合集暂无视频")
        videos
    }

    suspend fun loadArticleVideo(articleId: Long): Result<ArticleVideo> = call("文章视频加载失败") {
        val article = api.getArticleDetail(articleId).payload("文章视频加载失败")
        // Built directly from the article fields, with videoId falling back to articleId. Duration
        // is taken as seconds and turned into milliseconds, so 95 becomes 95000. Unlike in
        // toUiModel, counts and duration are not clamped at zero here.
        val video = VideoItemUiModel(
            videoId = article.videoId ?: articleId,
            title = article.title.orEmpty(),
            coverUrl = article.coverUrl.orEmpty(),
            videoUrl480p = article.videoUrl480p.orEmpty(),
            videoUrl720p = article.videoUrl720p.orEmpty(),
            durationMs = (article.duration ?: 0L) * 1_000L,
            articleId = articleId,
            liked = article.liked == true,
            favorited = article.favorited == true,
            likeCount = article.likeCount ?: 0,
            favoriteCount = article.favoriteCount ?: 0,
            commentCount = article.commentCount ?: 0,
            interactionContentType = CONTENT_TYPE_ARTICLE,
        )
        // An article whose STANDARD media URL is blank fails instead of returning an entry.
        if (video.mediaUrl(com.brivelix.content.detail.impl.model.state.VideoQuality.STANDARD).isBlank()) {
            throw IllegalStateException("文章暂无视频")
        }
        // The result always holds exactly one video, no collection title, and autoplay on.
        ArticleVideo(articleId, listOf(video), null, autoPlay = true)
    }

    suspend fun addVideoBrowseCount(videoId: Long): Result<Unit> = call("浏览计数失败") {
        api.addVideoBrowseCount(videoId).check("浏览计数失败")
    }

    suspend fun addArticleBrowseCount(articleId: Long): Result<Unit> = call("浏览计数失败") {
        api.addArticleBrowseCount(articleId).check("浏览计数失败")
    }

    suspend fun createVideoBrowsingHistory(videoId: Long): Result<Unit> =
        createBrowsingHistory(videoId, CONTENT_TYPE_VIDEO)

    suspend fun createArticleBrowsingHistory(articleId: Long): Result<Unit> =
        createBrowsingHistory(articleId, CONTENT_TYPE_ARTICLE)

    private suspend fun createBrowsingHistory(contentId: Long, contentType: Int): Result<Unit> =
        call("浏览记录保存失败") {
            api.createBrowsingHistory(CreateBrowsingHistoryReq(contentId, contentType)).check("浏览记录保存失败")
        }

    suspend fun toggleVideoLike(videoId: Long): Result<Unit> = toggleContentLike(videoId, CONTENT_TYPE_VIDEO)

    suspend fun toggleVideoFavorite(videoId: Long): Result<Unit> =
        toggleContentFavorite(videoId, CONTENT_TYPE_VIDEO)

    /**
     * The request names only the content and its type, not whether it should end up liked.
     */
    suspend fun toggleContentLike(contentId: Long, contentType: Int): Result<Unit> = call("点赞失败") {
        api.toggleLike(ContentInteractionReq(contentId, contentType)).check("点赞失败")
    }

    suspend fun toggleContentFavorite(contentId: Long, contentType: Int): Result<Unit> = call("收藏失败") {
        api.toggleCollect(ContentInteractionReq(contentId, contentType)).check("收藏失败")
    }

    suspend fun loadVideoQuickComments(): Result<List<QuickCommentResp>> = loadQuickComments(CONTENT_TYPE_VIDEO)

    suspend fun loadQuickComments(contentType: Int): Result<List<QuickCommentResp>> = call("快捷评论加载失败") {
        api.getQuickComments(contentType).payload("快捷评论加载失败")
    }

    suspend fun createVideoComment(videoId: Long, quickCommentId: Long): Result<Unit> =
        createContentComment(videoId, CONTENT_TYPE_VIDEO, quickCommentId)

    suspend fun createContentComment(contentId: Long, contentType: Int, quickCommentId: Long): Result<Unit> =
        call("评论失败") {
            api.createComment(ContentCommentCreateReq(contentId, contentType, quickCommentId)).check("评论失败")
        }

    /** The first page of comments and the total count. */
    suspend fun loadContentComments(contentId: Long, contentType: Int): Result<Pair<List<CommentResp>, Int>> =
        call("评论加载失败") {
            // Only page 1 is read. The total is the server's count, or 0 when it is absent.
            val page = api.getCommentPage(
                mapOf(
                    "contentId" to contentId.toString(),
                    "contentType" to contentType.toString(),
                    "pageNo" to "1",
                    "pageSize" to COMMENT_PAGE_SIZE.toString(),
                ),
            ).payload("评论加载失败")
            page.list.orEmpty() to (page.total ?: 0)
        }

    suspend fun reportVideoProgress(videoId: Long, progressMs: Long, collectionId: Long?): Result<Unit> =
        call("进度上报失败") {
            // A negative progress is sent as 0.
            api.reportVideoProgress(VideoProgressReq(videoId, progressMs.coerceAtLeast(0L), collectionId))
                .check("进度上报失败")
        }

    /**
     * CancellationException is rethrown so that cancelling the caller's coroutine does not become
     * a failed Result. Any other exception without a usable message is wrapped with the fallback
     * text and keeps the original as its cause; one with a message is passed through as is.
     */
    private suspend fun <T> call(fallback: String, block: suspend () -> T): Result<T> = try {
        Result.success(block())
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        Result.failure(if (error.message.isNullOrBlank()) IllegalStateException(fallback, error) else error)
    }

    private fun <T> ApiResponse<T>.payload(fallback: String): T {
        // check runs first, so a non-zero code fails with the server's message before data is
        // looked at. A success with null data fails with the fallback.
        check(fallback)
        return data ?: throw IllegalStateException(fallback)
    }

    private fun ApiResponse<*>.check(fallback: String) {
        // A null or blank server message is replaced by the fallback. For example, code 1 with
        // message "" throws with the fallback text.
        if (code != 0) throw IllegalStateException(message?.takeIf { it.isNotBlank() } ?: fallback)
    }

    /** Null when the id or both stream URLs are missing; position numbers a collection entry. */
    private fun VideoDetailResp.toUiModel(position: Int?): VideoItemUiModel? {
        // An id of zero or below counts as missing.
        val videoId = id?.takeIf { it > 0L } ?: return null
        // Both URLs are trimmed, and either one on its own is enough to keep the video.
        val low = videoUrl480p?.trim().orEmpty()
        val high = videoUrl720p?.trim().orEmpty()
        if (low.isBlank() && high.isBlank()) return null
        // enabledCollectionId is set only when collectionEnabled is true and the id is positive.
        // Counts, duration and progress are clamped at zero. Duration is multiplied by 1000, while
        // progress is kept as given.
        return VideoItemUiModel(
            videoId = videoId,
            title = title.orEmpty(),
            coverUrl = coverUrl.orEmpty(),
            videoUrl480p = low,
            videoUrl720p = high,
            durationMs = (duration ?: 0L).coerceAtLeast(0L) * 1_000L,
            progressMs = (progress ?: 0L).coerceAtLeast(0L),
            collectionId = collectionId,
            collectionTitle = collectionTitle,
            enabledCollectionId = collectionId?.takeIf { collectionEnabled == true && it > 0L },
            position = position,
            liked = liked == true,
            favorited = favorited == true,
            likeCount = likeCount?.coerceAtLeast(0) ?: 0,
            favoriteCount = favoriteCount?.coerceAtLeast(0) ?: 0,
            commentCount = commentCount?.coerceAtLeast(0) ?: 0,
            interactionContentType = CONTENT_TYPE_VIDEO,
        )
    }

    private companion object {
        /**
         * The content-type numbers sent in requests; article and video are the two used here.
         */
        const val CONTENT_TYPE_ARTICLE = 2
        const val CONTENT_TYPE_VIDEO = 3
        const val COLLECTION_PAGE_SIZE = 10
        const val COMMENT_PAGE_SIZE = 20
    }
}
