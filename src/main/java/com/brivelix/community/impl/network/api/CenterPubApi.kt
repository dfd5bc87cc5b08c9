/*
 * Declares the Retrofit endpoints of the community module: account binding and asset records,
 * profile and interests, feeds, follows, topics, messages, comments, likes, note publishing and
 * puzzle posters. Every call is a suspend function that returns the shared ApiResponse envelope,
 * and its code still has to be checked, for example through requireNullableData. Lists use two
 * paging styles. One uses numbered pages starting at pageNo 1. The other uses cursors built from a
 * time and an id. Nullable cursor and filter arguments default to null, and Retrofit then leaves
 * them out of the URL. The service instance comes from ApiFactory through centerPubApiService.
 */
package com.brivelix.community.impl.network.api

import com.brivelix.architecture.network.ApiFactory
import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.auth.api.network.interceptor.CentralAuthInterceptor
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import com.brivelix.community.impl.bean.request.CommunityFollowReq
import com.brivelix.community.impl.bean.request.CommunityJVerifyBindMobileReq
import com.brivelix.community.impl.bean.request.CommunityMessageReadReq
import com.brivelix.community.impl.bean.request.CommunityNotePublishReq
import com.brivelix.community.impl.bean.request.CommunityQuickCommentCreateReq
import com.brivelix.community.impl.bean.request.CommunityRecordIdReq
import com.brivelix.community.impl.bean.request.CommunityReportReq
import com.brivelix.community.impl.bean.request.CommunitySendSmsCodeReq
import com.brivelix.community.impl.bean.request.CommunitySmsBindMobileReq
import com.brivelix.community.impl.bean.request.CommunityUserInterestsSaveReq
import com.brivelix.community.impl.bean.request.CommunityUserProfileUpdateReq
import com.brivelix.community.impl.bean.request.PuzzlePosterPublishCallbackReq
import com.brivelix.community.impl.bean.response.CommunityAssetConfirmResp
import com.brivelix.community.impl.bean.response.CommunityAssetRebindResp
import com.brivelix.community.impl.bean.response.CommunityBannerResp
import com.brivelix.community.impl.bean.response.CommunityBaseConfigResp
import com.brivelix.community.impl.bean.response.CommunityCommentPageResp
import com.brivelix.community.impl.bean.response.CommunityDeactivateAssetResp
import com.brivelix.community.impl.bean.response.CommunityFeedItemResp
import com.brivelix.community.impl.bean.response.CommunityFeedResp
import com.brivelix.community.impl.bean.response.CommunityFollowUserResp
import com.brivelix.community.impl.bean.response.CommunityHostVoteActivityResp
import com.brivelix.community.impl.bean.response.CommunityMessageBadgeCountResp
import com.brivelix.community.impl.bean.response.CommunityMessageCursorPageResp
import com.brivelix.community.impl.bean.response.CommunityMessageResp
import com.brivelix.community.impl.bean.response.CommunityMessageUnreadCountResp
import com.brivelix.community.impl.bean.response.CommunityMobileBindResp
import com.brivelix.community.impl.bean.response.CommunityMobileBindingResp
import com.brivelix.community.impl.bean.response.CommunityNotePublishResp
import com.brivelix.community.impl.bean.response.CommunityQuickCommentResp
import com.brivelix.community.impl.bean.response.CommunityRecommendedFollowResp
import com.brivelix.community.impl.bean.response.CommunityTopicAggregationResp
import com.brivelix.community.impl.bean.response.CommunityTopicSummaryResp
import com.brivelix.community.impl.bean.response.CommunityUserInterestResp
import com.brivelix.community.impl.bean.response.CommunityUserProfileResp
import com.brivelix.community.impl.bean.response.CommunityUserProfileUpdateResp
import com.brivelix.community.impl.bean.response.OSSToken
import com.brivelix.community.impl.bean.response.PagerResp
import com.brivelix.community.impl.bean.response.PuzzleGamePosterPublishInfoResp
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The annotation names the base-URL and auth interceptors for this interface. Each path below
 * starts with a slash, so Retrofit resolves it against the host root.
 */
@Interceptors(CentralBaseUrlInterceptor::class, CentralAuthInterceptor::class)
interface CenterPubApi {

    /**
     * Takes no parameters and returns the token typed as OSSToken inside the envelope.
     */
    @GET("/app-api/brivelixApp/common/getOssToken")
    suspend fun getOssToken(): ApiResponse<OSSToken>

    @GET("/app-api/usercenter/community/check-mobile-binding")
    suspend fun checkCommunityMobileBinding(): ApiResponse<CommunityMobileBindingResp>

    /**
     * This sits under the system center-user path, unlike the usercenter/community bind calls
     * below, and returns only a Boolean.
     */
    @POST("/app-api/system/center-user/send-sms-code")
    suspend fun sendCommunitySmsCode(
        @Body request: CommunitySendSmsCodeReq
    ): ApiResponse<Boolean>

    /**
     * Shares CommunityMobileBindResp with the SMS variant, so both bind results can be handled
     * alike.
     */
    @POST("/app-api/usercenter/community/jg-bind-mobile")
    suspend fun communityJVerifyBindMobile(
        @Body request: CommunityJVerifyBindMobileReq
    ): ApiResponse<CommunityMobileBindResp>

    @POST("/app-api/usercenter/community/sms-bind-mobile")
    suspend fun communitySmsBindMobile(
        @Body request: CommunitySmsBindMobileReq
    ): ApiResponse<CommunityMobileBindResp>

    /**
     * Sends recordId as a query parameter. Confirm and rebind below send the same id inside a
     * CommunityRecordIdReq JSON body instead.
     */
    @GET("/app-api/usercenter/community/get-deactivate-asset")
    suspend fun getCommunityDeactivateAsset(
        @Query("recordId") recordId: Long
    ): ApiResponse<CommunityDeactivateAssetResp>

    /**
     * Uses the same CommunityRecordIdReq body as rebindCommunityAsset; only the path and the
     * response type differ.
     */
    @POST("/app-api/usercenter/community/asset-confirm")
    suspend fun confirmCommunityAsset(
        @Body request: CommunityRecordIdReq
    ): ApiResponse<CommunityAssetConfirmResp>

    @POST("/app-api/usercenter/community/asset-rebind")
    suspend fun rebindCommunityAsset(
        @Body request: CommunityRecordIdReq
    ): ApiResponse<CommunityAssetRebindResp>

    /**
     * A POST with no body that returns the same profile type as getCommunityUserProfile.
     */
    @POST("/app-api/community/user/enter")
    suspend fun enterCommunity(): ApiResponse<CommunityUserProfileResp>

    /**
     * Uses the same path as saveCommunityInterests: GET reads the list and POST writes it.
     */
    @GET("/app-api/community/user/interests")
    suspend fun getCommunityInterests(): ApiResponse<List<CommunityUserInterestResp>>

    /**
     * Returns only a Boolean, not the saved interests.
     */
    @POST("/app-api/community/user/interests")
    suspend fun saveCommunityInterests(
        @Body request: CommunityUserInterestsSaveReq
    ): ApiResponse<Boolean>

    /**
     * growthCheck and requestId default to null and are then dropped, so a plain call sends only
     * userId.
     */
    @GET("/app-api/community/user/get")
    suspend fun getCommunityUserProfile(
        @Query("userId") userId: Long,
        @Query("growthCheck") growthCheck: Boolean? = null,
        @Query("requestId") requestId: String? = null
    ): ApiResponse<CommunityUserProfileResp>

    /**
     * A PUT with a JSON body. Its response type differs from the profile type returned by the GET.
     */
    @PUT("/app-api/community/user/profile")
    suspend fun updateCommunityUserProfile(
        @Body request: CommunityUserProfileUpdateReq
    ): ApiResponse<CommunityUserProfileUpdateResp>

    /**
     * Uses cursor paging with lastPublishTime and lastNoteId. With both left null the request
     * carries only pageSize, which defaults to 10.
     */
    @GET("/app-api/community/feed/page")
    suspend fun getCommunityFeedPage(
        @Query("lastPublishTime") lastPublishTime: String? = null,
        @Query("lastNoteId") lastNoteId: Long? = null,
        @Query("pageSize") pageSize: Int = 10
    ): ApiResponse<CommunityFeedResp>

    /**
     * Uses numbered paging from pageNo 1 rather than a cursor, and returns the same
     * CommunityFeedResp as the main feed.
     */
    @GET("/app-api/community/notes/user-page")
    suspend fun getCommunityUserNotePage(
        @Query("userId") userId: Long,
        @Query("pageNo") pageNo: Int = 1,
        @Query("pageSize") pageSize: Int = 10
    ): ApiResponse<CommunityFeedResp>

    /**
     * The cursor has three values: publish time, user id and note id. pageSize has no default
     * here, so every call must pass it.
     */
    @GET("/app-api/community/follow/note-page")
    suspend fun getCommunityFollowNotePage(
        @Query("lastPublishTime") lastPublishTime: String? = null,
        @Query("lastUserId") lastUserId: Long? = null,
        @Query("lastNoteId") lastNoteId: Long? = null,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<CommunityFeedResp>

    /**
     * Uses numbered paging with pageNo and pageSize both required, and wraps the results in
     * PagerResp.
     */
    @GET("/app-api/community/follow/uploader-page")
    suspend fun getCommunityFansUserPage(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PagerResp<CommunityFollowUserResp>>

    /**
     * The cursor is lastFollowTime, a Long here rather than the String times the note feeds use,
     * plus lastId. pageSize is required.
     */
    @GET("/app-api/community/follow/follower-page")
    suspend fun getCommunityFollowUserPage(
        @Query("pageSize") pageSize: Int,
        @Query("lastFollowTime") lastFollowTime: Long? = null,
        @Query("lastId") lastId: Long? = null
    ): ApiResponse<PagerResp<CommunityFollowUserResp>>

    @GET("/app-api/community/recommended-follow/list")
    suspend fun getCommunityRecommendedFollowList(): ApiResponse<CommunityRecommendedFollowResp>

    /**
     * Fetches one note by noteId and returns a single CommunityFeedItemResp rather than a page.
     */
    @GET("/app-api/community/feed/detail")
    suspend fun getCommunityFeedDetail(
        @Query("noteId") noteId: Long
    ): ApiResponse<CommunityFeedItemResp>

    /**
     * A PUT that reuses the CommunityFollowReq body of followCommunityUser. The data is typed Any,
     * so only the envelope's code is usable.
     */
    @PUT("/app-api/community/follow/red-dot/read")
    suspend fun readCommunityFollowRedDot(
        @Body request: CommunityFollowReq
    ): ApiResponse<Any>

    /**
     * With no arguments, the defaults ask for the follow_module / follow_tab_enabled pair. Any
     * other setting needs both arguments.
     */
    @GET("/app-api/community/common/base-config")
    suspend fun getCommunityBaseConfig(
        @Query("configType") configType: String = "follow_module",
        @Query("configKey") configKey: String = "follow_tab_enabled"
    ): ApiResponse<CommunityBaseConfigResp>

    @GET("/app-api/community/banner/list")
    suspend fun getCommunityBannerList(): ApiResponse<List<CommunityBannerResp>>

    /**
     * Follow sends a JSON body. Unfollow below uses DELETE on the same path with targetUserId as a
     * query parameter.
     */
    @POST("/app-api/community/follow")
    suspend fun followCommunityUser(
        @Body request: CommunityFollowReq
    ): ApiResponse<Any>

    @DELETE("/app-api/community/follow")
    suspend fun unfollowCommunityUser(
        @Query("targetUserId") targetUserId: Long
    ): ApiResponse<Any>

    /**
     * Looks up the vote activity by hostId as a query parameter.
     */
    @GET("/app-api/community/vote/host-activity")
    suspend fun getCommunityHostVoteActivity(
        @Query("hostId") hostId: Long
    ): ApiResponse<CommunityHostVoteActivityResp>

    /**
     * Retrofit URL-encodes the keyword as a query value.
     */
    @GET("/app-api/community/topics/search")
    suspend fun searchCommunityTopics(
        @Query("keyword") keyword: String
    ): ApiResponse<List<CommunityTopicSummaryResp>>

    /**
     * The text also goes in the query string, so longer text makes the URL longer.
     */
    @GET("/app-api/community/topics/recommend")
    suspend fun recommendCommunityTopics(
        @Query("text") text: String
    ): ApiResponse<List<CommunityTopicSummaryResp>>

    /**
     * Uses the same cursor paging as the main feed, scoped to topicId. A first call needs only
     * topicId.
     */
    @GET("/app-api/community/topics/aggregation")
    suspend fun getCommunityTopicAggregation(
        @Query("topicId") topicId: Long,
        @Query("lastPublishTime") lastPublishTime: String? = null,
        @Query("lastNoteId") lastNoteId: Long? = null,
        @Query("pageSize") pageSize: Int = 10
    ): ApiResponse<CommunityTopicAggregationResp>

    /**
     * The badge count and the unread count below are separate GETs with separate response types.
     */
    @GET("/app-api/community/message/badge-count")
    suspend fun getCommunityMessageBadgeCount(): ApiResponse<CommunityMessageBadgeCountResp>

    @GET("/app-api/community/message/unread-count")
    suspend fun getCommunityMessageUnreadCount(): ApiResponse<CommunityMessageUnreadCountResp>

    /**
     * This is the cursor form of the message list. The cursor is lastCreateTime plus lastId, and
     * null messageType or readStatus filters are left out.
     */
    @GET("/app-api/community/message/cursor-page")
    suspend fun getCommunityMessageCursorPage(
        @Query("pageSize") pageSize: Int = 10,
        @Query("messageType") messageType: Int? = null,
        @Query("readStatus") readStatus: Int? = null,
        @Query("lastCreateTime") lastCreateTime: String? = null,
        @Query("lastId") lastId: Long? = null
    ): ApiResponse<CommunityMessageCursorPageResp>

    /**
     * This is the numbered form of the message list, with the same optional filters. It returns
     * PagerResp instead of a cursor page.
     */
    @GET("/app-api/community/message/page")
    suspend fun getCommunityMessagePage(
        @Query("pageNo") pageNo: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
        @Query("messageType") messageType: Int? = null,
        @Query("readStatus") readStatus: Int? = null
    ): ApiResponse<PagerResp<CommunityMessageResp>>

    /**
     * Sends the messages to mark in a JSON body. Read-all and badge-clear below take no body.
     */
    @POST("/app-api/community/message/read")
    suspend fun readCommunityMessages(
        @Body request: CommunityMessageReadReq
    ): ApiResponse<Boolean>

    @POST("/app-api/community/message/read-all")
    suspend fun readAllCommunityMessages(): ApiResponse<Boolean>

    @POST("/app-api/community/message/badge-clear")
    suspend fun clearCommunityMessageBadge(): ApiResponse<Boolean>

    /**
     * The comment cursor uses only lastId, and pageSize defaults to 20 instead of the 10 used
     * elsewhere.
     */
    @GET("/app-api/promotion/community-comment/cursor-page")
    suspend fun getCommunityCommentCursorPage(
        @Query("noteId") noteId: Long,
        @Query("lastId") lastId: Long? = null,
        @Query("pageSize") pageSize: Int = 20
    ): ApiResponse<CommunityCommentPageResp>

    /**
     * topicIds is a single String query value. When it is null it is omitted.
     */
    @GET("/app-api/promotion/community-comment/template/list")
    suspend fun getCommunityQuickCommentTemplates(
        @Query("topicIds") topicIds: String? = null
    ): ApiResponse<List<CommunityQuickCommentResp>>

    /**
     * The envelope's data is a Long.
     */
    @POST("/app-api/promotion/community-comment/create")
    suspend fun createCommunityQuickComment(
        @Body request: CommunityQuickCommentCreateReq
    ): ApiResponse<Long>

    /**
     * noteId goes in the query string of a POST with no body. Unlike works the same way.
     */
    @POST("/app-api/community/note/like")
    suspend fun likeCommunityNote(
        @Query("noteId") noteId: Long
    ): ApiResponse<Boolean>

    @POST("/app-api/community/note/unlike")
    suspend fun unlikeCommunityNote(
        @Query("noteId") noteId: Long
    ): ApiResponse<Boolean>

    /**
     * Uses DELETE with noteId as a query parameter and returns only a Boolean.
     */
    @DELETE("/app-api/community/feed/delete")
    suspend fun deleteCommunityNote(
        @Query("noteId") noteId: Long
    ): ApiResponse<Boolean>

    /**
     * Uses numbered paging from pageNo 1 and takes no userId, unlike getCommunityUserNotePage.
     */
    @GET("/app-api/community/notes/my-page")
    suspend fun getMyCommunityNotePage(
        @Query("pageNo") pageNo: Int = 1,
        @Query("pageSize") pageSize: Int = 10
    ): ApiResponse<CommunityFeedResp>

    @GET("/app-api/community/notes/my-liked-page")
    suspend fun getMyLikedCommunityNotePage(
        @Query("pageNo") pageNo: Int = 1,
        @Query("pageSize") pageSize: Int = 10
    ): ApiResponse<CommunityFeedResp>

    /**
     * The JSON body type is the same one republishCommunityNote sends.
     */
    @POST("/app-api/community/notes/publish")
    suspend fun publishCommunityNote(
        @Body request: CommunityNotePublishReq
    ): ApiResponse<CommunityNotePublishResp>

    @POST("/app-api/community/reports/note")
    suspend fun reportCommunityNote(
        @Body request: CommunityReportReq
    ): ApiResponse<Boolean>

    /**
     * The note id fills the {id} path segment. The body is the same CommunityNotePublishReq as a
     * fresh publish.
     */
    @POST("/app-api/community/notes/{id}/republish")
    suspend fun republishCommunityNote(
        @Path("id") id: Long,
        @Body request: CommunityNotePublishReq
    ): ApiResponse<CommunityNotePublishResp>

    /**
     * Looks up the poster info by resultId as a query parameter.
     */
    @GET("/app-api/game/poster/publish-info")
    suspend fun getPuzzlePosterPublishInfo(
        @Query("resultId") resultId: Long
    ): ApiResponse<PuzzleGamePosterPublishInfoResp>

    /**
     * Sends PuzzlePosterPublishCallbackReq as a JSON body and returns only a Boolean.
     */
    @POST("/app-api/game/poster/publish/callback")
    suspend fun callbackPuzzlePosterPublished(
        @Body request: PuzzlePosterPublishCallbackReq
    ): ApiResponse<Boolean>
}

/**
 * This is a getter, so every access calls ApiFactory.create again.
 */
val centerPubApiService: CenterPubApi get() = ApiFactory.create(CenterPubApi::class)
