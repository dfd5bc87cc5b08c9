/*
 * Holds one short video as decoded by Gson from JSON and turns it into a ShortVideoItem for
 * display. ShortVideoResp keeps every field nullable, and toItem decides whether the record is
 * usable and fills in defaults. Nested ProductResp entries become ShortVideoProduct values in the
 * same pass.
 */
package com.brivelix.content.detail.impl.shortvideo

import com.google.gson.annotations.SerializedName

/**
 * Each property is nullable, so a key missing from the JSON shows up as null. toItem is where
 * those nulls get replaced or rejected.
 */
internal data class ShortVideoResp(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("summary") val summary: String? = null,
    @SerializedName("authorName") val authorName: String? = null,
    @SerializedName("authorAvatar") val authorAvatar: String? = null,
    @SerializedName("coverUrl") val coverUrl: String? = null,
    @SerializedName("videoUrl720p") val videoUrl720p: String? = null,
    @SerializedName("videoUrl480p") val videoUrl480p: String? = null,
    @SerializedName("duration") val duration: Long? = null,
    @SerializedName("progress") val progress: Long? = null,
    @SerializedName("isLiked") val liked: Boolean? = null,
    @SerializedName("isFavorited") val favorited: Boolean? = null,
    @SerializedName("likeCount") val likeCount: Int? = null,
    @SerializedName("collectCount") val favoriteCount: Int? = null,
    @SerializedName("commentCount") val commentCount: Int? = null,
    @SerializedName("productMounted") val productMounted: Boolean? = null,
    @SerializedName("productList") val products: List<ProductResp>? = null,
) {
    fun toItem(): ShortVideoItem? {
        // Returns null for a null, zero or negative id, so an id of 0 yields no item. The play URL
        // is the trimmed 720p value, or the 480p value when 720p is blank. Whichever is chosen
        // must pass ShortVideoRules.isHttpUrl. A non-blank 720p value is kept as the candidate, so
        // 480p is not tried in that case.
        val videoId = id?.takeIf { it > 0L } ?: return null
        // Prefer the 720p stream, fall back to 480p when it is blank.
        val playUrl = videoUrl720p?.trim().orEmpty()
            .ifBlank { videoUrl480p?.trim().orEmpty() }
            .takeIf { ShortVideoRules.isHttpUrl(it) }
            ?: return null

        // Nulls become empty strings, false or 0. Negative progress and counts are clamped to 0,
        // so a likeCount of -3 gives 0. Products are mapped whatever productMounted says, with
        // missing ids set to 0 and strings trimmed.
        return ShortVideoItem(
            id = videoId,
            title = title.orEmpty(),
            summary = summary.orEmpty(),
            authorName = authorName.orEmpty(),
            authorAvatar = authorAvatar.orEmpty(),
            coverUrl = coverUrl.orEmpty(),
            mediaUrl = playUrl,
            positionMs = progress?.coerceAtLeast(0L) ?: 0L,
            liked = liked == true,
            favorited = favorited == true,
            likeCount = likeCount?.coerceAtLeast(0) ?: 0,
            favoriteCount = favoriteCount?.coerceAtLeast(0) ?: 0,
            commentCount = commentCount?.coerceAtLeast(0) ?: 0,
            productMounted = productMounted == true,
            products = products.orEmpty().map { product ->
                ShortVideoProduct(
                    id = product.id ?: 0L,
                    tenantId = product.tenantId ?: 0L,
                    imageUrl = product.imageUrl.orEmpty().trim(),
                    name = product.name.orEmpty().trim(),
                    productId = product.productId.orEmpty().trim(),
                    enabled = product.enabled == true,
                )
            },
        )
    }

    /**
     * Several fields take JSON keys that differ from their Kotlin names, such as productTenantId
     * for tenantId.
     */
    data class ProductResp(
        @SerializedName("id") val id: Long? = null,
        @SerializedName("videoId") val videoId: Long? = null,
        @SerializedName("enabled") val enabled: Boolean? = null,
        @SerializedName("productTenantId") val tenantId: Long? = null,
        @SerializedName("productImageUrl") val imageUrl: String? = null,
        @SerializedName("productName") val name: String? = null,
        @SerializedName("productDetailId") val productId: String? = null,
    )
}
