/*
 * Picks a video post cover: the first non-blank of three cover candidates, trimmed, otherwise an
 * OSS snapshot URL built from the trimmed media URL, or null when that is blank too.
 */
package com.brivelix.community.impl.domain.community

/**
 * 视频帖封面解析。
 *
 * 优先使用已有封面字段；缺封面时再用 OSS 视频快照地址兜底。
 */
object CommunityVideoCoverPolicy {

    /** 依次使用媒体封面、缩略图、条目封面，最后使用 OSS 视频快照兜底。 */
    fun resolve(
        mediaCoverUrl: String?,
        thumbnailUrl: String?,
        itemCoverUrl: String?,
        mediaUrl: String?,
    ): String? {
        return firstNonBlank(mediaCoverUrl, thumbnailUrl, itemCoverUrl)
            ?: mediaUrl?.trim()?.takeIf { it.isNotEmpty() }?.let { buildOssSnapshotUrl(it) }
    }

    fun buildOssSnapshotUrl(mediaUrl: String): String {
        // The separator follows any existing query, e.g. v.mp4?a=1 becomes
        // v.mp4?a=1&x-oss-process=...
        val separator = if (mediaUrl.contains('?')) '&' else '?'
        return "$mediaUrl${separator}$VIDEO_COVER_OSS_PROCESS"
    }

    private fun firstNonBlank(vararg values: String?): String? {
        return values.firstNotNullOfOrNull { value ->
            value?.trim()?.takeIf { it.isNotEmpty() }
        }
    }

    private const val VIDEO_COVER_OSS_PROCESS =
        "x-oss-process=video/snapshot,t_0,f_jpg,m_fast,ar_auto"
}
