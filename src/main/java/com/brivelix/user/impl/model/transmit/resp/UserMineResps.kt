/*
 * Gson shapes of the user module's replies: a page wrapper and records for articles, videos,
 * courses, browsing history, logoff assets, live reservations, upload credentials and feedback.
 * Every field has a default, null except in the page list, so each class has a no-argument
 * constructor and a missing JSON key keeps that default. Each @SerializedName fixes the JSON key
 * apart from the Kotlin name, e.g. the feedback's image field reads key "image".
 */
package com.brivelix.user.impl.model.transmit.resp

import com.google.gson.annotations.SerializedName

/** One page of a list; [total] counts every item of all pages. */
data class UserMinePagerResp<T>(
    @SerializedName("list") val list: List<T>? = null,
    @SerializedName("total") val total: Long? = null,
)

/**
 * The article's cover comes in picUrl, while the video uses coverUrl and the course uses cover, so
 * each type needs its own mapping to a shared card.
 */
data class UserMineArticleResp(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("picUrl") val picUrl: String? = null,
    @SerializedName("introduction") val introduction: String? = null,
    @SerializedName("browseCount") val browseCount: Long? = null,
)

/**
 * duration is in seconds, e.g. 125 is 2 minutes 5 seconds.
 */
data class UserMineVideoResp(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("coverUrl") val coverUrl: String? = null,
    /** Seconds. */
    @SerializedName("duration") val duration: Long? = null,
    @SerializedName("browseCount") val browseCount: Long? = null,
)

/**
 * Here the title is name and the cover is cover. total is an Int while plays is a Long.
 */
data class UserMineCourseResp(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("total") val total: Int? = null,
    @SerializedName("plays") val plays: Long? = null,
)

/** A browsed content of any type: 1 course, 2 article, 3 video. */
data class UserMineBrowsingHistoryResp(
    @SerializedName("contentId") val contentId: Long? = null,
    @SerializedName("contentType") val contentType: Int? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("coverUrl") val coverUrl: String? = null,
    /** Seconds, for videos. */
    @SerializedName("duration") val duration: Long? = null,
    @SerializedName("browseCount") val browseCount: Long? = null,
    @SerializedName("browseTime") val browseTime: Long? = null,
)

/** What one tenant still holds for the user that an account logoff would end. */
data class UserMineDeactivateAssetResp(
    @SerializedName("tenantId") val tenantId: String? = null,
    @SerializedName("tenantName") val tenantName: String? = null,
    @SerializedName("unfinishedOrderCount") val unfinishedOrderCount: Int? = null,
    @SerializedName("points") val points: Int? = null,
    @SerializedName("welfareCouponCount") val welfareCouponCount: Int? = null,
    /** Milliseconds; the last finished order, 0 when none. */
    @SerializedName("lastFinishedOrderTime") val lastFinishedOrderTime: Long? = null,
    /** Milliseconds; the account may be deactivated from then on. */
    @SerializedName("deactivateTime") val deactivateTime: Long? = null,
    @SerializedName("coolDownDays") val coolDownDays: Int? = null,
)

/**
 * status uses the codes that UserMineUpdateLiveBookStatusReq sends: 1 booked, 0 cancelled.
 * liveStartTime is in milliseconds.
 */
data class UserMineLiveBookResp(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("liveId") val liveId: String? = null,
    @SerializedName("liveName") val liveName: String? = null,
    @SerializedName("liveCover") val liveCover: String? = null,
    /** Milliseconds. */
    @SerializedName("liveStartTime") val liveStartTime: Long? = null,
    /** 1 booked, 0 cancelled. */
    @SerializedName("status") val status: Int? = null,
)

/**
 * An upload credential set with key id, key secret, security token, bucket and endpoint, each null
 * when its key is absent.
 */
data class UserMineOssTokenResp(
    @SerializedName("accessKeyId") val accessKeyId: String? = null,
    @SerializedName("accessKeySecret") val accessKeySecret: String? = null,
    @SerializedName("securityToken") val securityToken: String? = null,
    @SerializedName("bucket") val bucket: String? = null,
    @SerializedName("endpoint") val endpoint: String? = null,
)

/** A feedback the user sent; [status] 0 pending, 1 processed; [satisfaction] 0 until the reply is evaluated. */
data class UserMineFeedbackResp(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("description") val description: String? = null,
    /** Uploaded image keys, comma-separated. */
    @SerializedName("image") val image: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("acceptContact") val acceptContact: Boolean? = null,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("reply") val reply: String? = null,
    @SerializedName("satisfaction") val satisfaction: Int? = null,
    /** Milliseconds. */
    @SerializedName("createTime") val createTime: Long? = null,
)
