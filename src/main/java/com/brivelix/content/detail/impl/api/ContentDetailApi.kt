/*
 * Declares the suspend Retrofit endpoints that the content detail screens use. They load videos,
 * articles and courses, page through collections, recommendations and comments, and report likes,
 * favorites, shares, playback progress and view counts. Results come wrapped in ApiResponse rather
 * than as bare bodies. The write endpoints return ApiResponse<Any>, so their payload is left
 * untyped. Paged calls take a free-form string map, so the caller decides which page and filter
 * keys are sent.
 */
package com.brivelix.content.detail.impl.api

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.auth.api.network.interceptor.CentralAuthInterceptor
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import com.brivelix.content.detail.impl.model.transmit.req.ContentCommentCreateReq
import com.brivelix.content.detail.impl.model.transmit.req.ContentInteractionReq
import com.brivelix.wuyouzd.bean.request.CourseVideoProgressReq
import com.brivelix.content.detail.impl.model.transmit.req.CreateBrowsingHistoryReq
import com.brivelix.content.detail.impl.model.transmit.req.VideoProgressReq
import com.brivelix.content.detail.impl.model.transmit.resp.ArticleDetailResp
import com.brivelix.content.detail.impl.model.transmit.resp.CommentResp
import com.brivelix.content.detail.impl.model.transmit.resp.ContentDetailPagerResp
import com.brivelix.content.detail.impl.model.transmit.resp.CourseDetailResp
import com.brivelix.content.detail.impl.model.transmit.resp.CourseRecommendResp
import com.brivelix.content.detail.impl.model.transmit.resp.QuickCommentResp
import com.brivelix.content.detail.impl.model.transmit.resp.VideoDetailResp

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The annotation is placed on the interface, so both interceptor classes are tied to every method
 * below rather than to individual calls.
 */
@Interceptors(
    CentralBaseUrlInterceptor::class,
    CentralAuthInterceptor::class
)
interface ContentDetailApi {
    @GET("/app-api/promotion/video/get")
    suspend fun getVideoDetail(@Query("id") id: Long): ApiResponse<VideoDetailResp>

    @GET("/app-api/promotion/article/get")
    suspend fun getArticleDetail(@Query("id") id: Long): ApiResponse<ArticleDetailResp>

    @GET("/app-api/promotion/course/get")
    suspend fun getCourseDetail(@Query("id") id: Long): ApiResponse<CourseDetailResp>

    /**
     * QueryMap sends each entry as its own query parameter. Keys and values must already be
     * strings, so any numeric page number or size is converted by the caller before building the
     * map.
     */
    @GET("/app-api/promotion/video/collection-page")
    suspend fun getVideoCollectionPage(@QueryMap queries: Map<String, String>):
            ApiResponse<ContentDetailPagerResp<VideoDetailResp>>

    @GET("/app-api/promotion/article/collection-page")
    suspend fun getArticleCollectionPage(@QueryMap queries: Map<String, String>):
            ApiResponse<ContentDetailPagerResp<ArticleDetailResp>>

    @GET("/app-api/promotion/article/recommend-page")
    suspend fun getArticleRecommendPage(@QueryMap queries: Map<String, String>):
            ApiResponse<ContentDetailPagerResp<ArticleDetailResp>>

    @GET("/app-api/promotion/course/recommend-page")
    suspend fun getCourseRecommendPage(@QueryMap queries: Map<String, String>):
            ApiResponse<ContentDetailPagerResp<CourseRecommendResp>>

    /**
     * Comments are paged through the same string-map pattern and the same pager response wrapper
     * as the content lists.
     */
    @GET("/app-api/promotion/content-comment/page")
    suspend fun getCommentPage(@QueryMap queries: Map<String, String>): ApiResponse<ContentDetailPagerResp<CommentResp>>

    /**
     * The request object is serialized as the POST body by the Retrofit converter, and only the
     * wrapper of the result is typed.
     */
    @POST("/app-api/promotion/content-comment/create")
    suspend fun createComment(@Body request: ContentCommentCreateReq): ApiResponse<Any>

    /**
     * contentType is passed as an Int query value, the same kind of code that addShareCount takes
     * alongside contentId.
     */
    @GET("/app-api/promotion/quick-comment/list")
    suspend fun getQuickComments(@Query("contentType") contentType: Int):
            ApiResponse<List<QuickCommentResp>>

    /**
     * Like and favorite both take a ContentInteractionReq body, so one request builder can feed
     * either endpoint.
     */
    @POST("/app-api/promotion/content-action/doLike")
    suspend fun toggleLike(@Body request: ContentInteractionReq): ApiResponse<Any>

    @POST("/app-api/promotion/content-action/favorite")
    suspend fun toggleCollect(@Body request: ContentInteractionReq): ApiResponse<Any>

    /**
     * This is a POST without a body: both contentId and contentType travel as query parameters.
     */
    @POST("/app-api/promotion/content-counter/increment-share")
    suspend fun addShareCount(
        @Query("contentId") contentId: Long,
        @Query("contentType") contentType: Int
    ): ApiResponse<Any>

    /**
     * Plain videos and course videos report progress to separate endpoints, each with its own
     * request type. CourseVideoProgressReq is imported from a different package than the other
     * request types.
     */
    @POST("/app-api/promotion/video-his/progress")
    suspend fun reportVideoProgress(@Body request: VideoProgressReq): ApiResponse<Any>

    @POST("/app-api/promotion/course-video-his/progress")
    suspend fun reportCourseVideoProgress(@Body request: CourseVideoProgressReq): ApiResponse<Any>

    @POST("/app-api/promotion/browsing-history/create")
    suspend fun createBrowsingHistory(@Body request: CreateBrowsingHistoryReq): ApiResponse<Any>

    /**
     * The browse counters are GET requests keyed by id. The course counter instead uses the
     * courseId parameter and a /count path.
     */
    @GET("/app-api/promotion/video/add-browse-count")
    suspend fun addVideoBrowseCount(@Query("id") id: Long): ApiResponse<Any>

    @GET("/app-api/promotion/article/add-browse-count")
    suspend fun addArticleBrowseCount(@Query("id") id: Long): ApiResponse<Any>

    @GET("/app-api/promotion/course/count")
    suspend fun addCourseViewCount(@Query("courseId") courseId: Long): ApiResponse<Any>
}
