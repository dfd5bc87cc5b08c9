package com.brivelix.content.detail.impl.model.state

/**
 * One playable video of the player screen. interactionContentType is the type likes, favourites
 * and comments are sent under (2 article, 3 video); position is its 1-based place in a collection.
 */
data class VideoItemUiModel(
    val videoId: Long,
    val title: String,
    val publishTime: String? = null,
    val coverUrl: String = "",
    val videoUrl480p: String = "",
    val videoUrl720p: String = "",
    val durationMs: Long = 0L,
    val progressMs: Long = 0L,
    val articleId: Long? = null,
    val collectionId: Long? = null,
    val collectionTitle: String? = null,
    val enabledCollectionId: Long? = null,
    val position: Int? = null,
    val liked: Boolean = false,
    val favorited: Boolean = false,
    val likeCount: Int = 0,
    val favoriteCount: Int = 0,
    val commentCount: Int = 0,
    val locked: Boolean = false,
    val interactionContentType: Int = 3,
) {
    /** Both streams are present, so the quality button can switch between them. */
    val hasSwitchableQuality: Boolean
        get() = videoUrl480p.isNotBlank() && videoUrl720p.isNotBlank()

    fun likeCountText(placeholder: String, tenThousandUnit: String): String =
        countText(likeCount, placeholder, tenThousandUnit)

    fun favoriteCountText(placeholder: String, tenThousandUnit: String): String =
        countText(favoriteCount, placeholder, tenThousandUnit)

    fun commentCountText(placeholder: String, tenThousandUnit: String): String =
        countText(commentCount, placeholder, tenThousandUnit)

    /** A zero count shows the placeholder; from ten thousand on, one decimal and the unit (1.2万). */
    private fun countText(count: Int, placeholder: String, tenThousandUnit: String): String = when {
        count <= 0 -> placeholder
        count < 10_000 -> count.toString()
        else -> "%.1f".format(java.util.Locale.ROOT, count / 10_000.0).removeSuffix(".0") + tenThousandUnit
    }

    /** The URL of the quality, falling back to the other stream when that one is missing. */
    fun mediaUrl(quality: VideoQuality): String = when (quality) {
        VideoQuality.SUPER_HIGH -> videoUrl720p.ifBlank { videoUrl480p }
        VideoQuality.STANDARD -> videoUrl480p.ifBlank { videoUrl720p }
    }
}
