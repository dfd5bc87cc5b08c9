/*
 * Builds a video preview image URL that is never null. It takes the first non-blank cover or
 * thumbnail, trimmed, and otherwise derives a snapshot URL from the media URL.
 */
package com.brivelix.community.impl.domain.community

object CommunityVideoPreviewUrl {

    /**
     * 视频预览优先读取已有封面/缩略图，缺失时用 OSS 快照接口截取第一帧。
     */
    fun resolve(
        mediaUrl: String,
        mediaCoverUrl: String?,
        mediaThumbnailUrl: String?,
    ): String {
        return firstNonBlank(mediaCoverUrl, mediaThumbnailUrl)
            ?: buildOssSnapshotUrl(mediaUrl)
    }

    fun buildOssSnapshotUrl(mediaUrl: String): String {
        val baseUrl = mediaUrl.trim()
        // Non-HTTP URLs and URLs that already carry a process parameter come back trimmed but
        // otherwise unchanged, so the parameter is never added twice.
        if (!isHttpUrl(baseUrl) || baseUrl.contains("x-oss-process=", ignoreCase = true)) {
            return baseUrl
        }

        val fragmentStart = baseUrl.indexOf('#')
        val urlWithoutFragment = if (fragmentStart >= 0) {
            baseUrl.substring(0, fragmentStart)
        } else {
            baseUrl
        }
        val fragment = if (fragmentStart >= 0) {
            baseUrl.substring(fragmentStart)
        } else {
            ""
        }
        val separator = if (urlWithoutFragment.contains('?')) '&' else '?'
        return buildString {
            append(urlWithoutFragment)
            append(separator)
            append(OSS_SNAPSHOT_PROCESS)
            append(fragment)
        }
    }

    private fun firstNonBlank(vararg values: String?): String? {
        for (value in values) {
            val trimmed = value?.trim()
            if (!trimmed.isNullOrEmpty()) return trimmed
        }
        return null
    }

    private fun isHttpUrl(url: String): Boolean {
        return url.startsWith("http://", ignoreCase = true) ||
            url.startsWith("https://", ignoreCase = true)
    }

    // 不固定 height/width。
    private const val OSS_SNAPSHOT_PROCESS = "x-oss-process=video/snapshot,t_0,f_jpg,w_0,h_0,m_fast"
}
