/*
 * Declares the suspending operations the community screens use for notes: a base-config flag,
 * quick-comment templates and posting, paged note lists, one note's detail, liking, comments,
 * reporting and deletion.
 */
package com.brivelix.community.impl.repository

import com.brivelix.community.impl.bean.request.CommunityReportReq
import com.brivelix.community.impl.bean.response.CommunityCommentPageResp
import com.brivelix.community.impl.bean.response.CommunityFeedItemResp
import com.brivelix.community.impl.bean.response.CommunityFeedResp
import com.brivelix.community.impl.bean.response.CommunityQuickCommentResp

interface CommunityContentDataSource {
    suspend fun getBaseConfigFollowTabEnabled(): Boolean

    suspend fun getQuickCommentTemplates(topicIds: List<Long> = emptyList()): List<CommunityQuickCommentResp>

    suspend fun createQuickComment(noteId: Long, quickCommentId: Long): Long

    /**
     * Page-number listings start at page 1 with 10 items unless the caller passes other values.
     */
    suspend fun getUserNotePage(userId: Long, pageNo: Int = 1, pageSize: Int = 10): CommunityFeedResp

    suspend fun getMyNotePage(pageNo: Int = 1, pageSize: Int = 10): CommunityFeedResp

    suspend fun getMyLikedNotePage(pageNo: Int = 1, pageSize: Int = 10): CommunityFeedResp

    suspend fun getDetail(noteId: Long): CommunityFeedItemResp

    /**
     * Cursor listings page by the values of the last item already loaded instead of by a page
     * number, and every cursor field defaults to null.
     */
    suspend fun getFeedPage(
        lastPublishTime: String? = null,
        lastNoteId: Long? = null,
        pageSize: Int = 10,
    ): CommunityFeedResp

    suspend fun getFollowNotePage(
        lastPublishTime: String? = null,
        lastUserId: Long? = null,
        lastNoteId: Long? = null,
        pageSize: Int = 10,
    ): CommunityFeedResp

    suspend fun setLiked(noteId: Long, liked: Boolean)

    /**
     * Comments page by a lastId cursor and default to 20 per page.
     */
    suspend fun getCommentPage(noteId: Long, lastId: Long? = null, pageSize: Int = 20): CommunityCommentPageResp

    suspend fun report(request: CommunityReportReq)

    suspend fun delete(noteId: Long)
}
