/*
 * Gson maps these account totals from JSON: currency balances, course and content counts by review
 * state, drafts, likes, follows, orders and after-sale cases.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Every total is a nullable Long defaulting to null, so a missing key reads as null, not zero.
 * likeTotal and likedTotal bind to two different JSON keys and must stay distinct.
 */
data class CommunityDeactivateAssetDetailResp(
    @SerializedName("coinTotal")
    val coinTotal: Long? = null,
    @SerializedName("beanTotal")
    val beanTotal: Long? = null,
    @SerializedName("welfareCourseTotal")
    val welfareCourseTotal: Long? = null,
    @SerializedName("publishedContentTotal")
    val publishedContentTotal: Long? = null,
    @SerializedName("auditingContentTotal")
    val auditingContentTotal: Long? = null,
    @SerializedName("rejectedContentTotal")
    val rejectedContentTotal: Long? = null,
    @SerializedName("communityDraftTotal")
    val communityDraftTotal: Long? = null,
    @SerializedName("likeTotal")
    val likeTotal: Long? = null,
    @SerializedName("likedTotal")
    val likedTotal: Long? = null,
    @SerializedName("followingTotal")
    val followingTotal: Long? = null,
    @SerializedName("followerTotal")
    val followerTotal: Long? = null,
    @SerializedName("orderTotal")
    val orderTotal: Long? = null,
    @SerializedName("afterSaleTotal")
    val afterSaleTotal: Long? = null
)
