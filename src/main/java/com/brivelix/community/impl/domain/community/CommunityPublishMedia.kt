/*
 * Holds one post-draft media item as an immutable parcelable value mapped to JSON by Gson; path
 * helpers pick the first non-blank path, and client id helpers assign random UUIDs so items get
 * distinct stable ids.
 */
package com.brivelix.community.impl.domain.community

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.util.UUID

/**
 * 发帖草稿媒体项。
 *
 * - 提交发帖时需要 remoteUrl
 * - 未上传时保留 localPath
 */
@Parcelize
data class CommunityPublishMedia(
    @SerializedName("type")
    val type: CommunityPublishMediaType = CommunityPublishMediaType.IMAGE,

    /**
     * 本地可用路径（通常是 file:///... 或 content://...）。
     */
    @SerializedName("localPath")
    val localPath: String = "",

    /**
     * 服务器返回的远程地址。
     * - 存在时表示可用于发帖提交
     */
    @SerializedName("remoteUrl")
    val remoteUrl: String? = null,

    /**
     * 压缩后的本地文件路径。
     */
    @SerializedName("compressedPath")
    val compressedPath: String? = null,

    /**
     * 视频时长（毫秒）。
     */
    @SerializedName("durationMs")
    val durationMs: Long = 0L,

    /**
     * 媒体宽度。
     */
    @SerializedName("width")
    val width: Int? = null,

    /**
     * 媒体高度。
     */
    @SerializedName("height")
    val height: Int? = null,

    /**
     * 草稿内媒体项稳定标识。
     *
     * - 缺失时由 [ensureClientId] 补齐随机 UUID
     */
    @SerializedName("clientId")
    val clientId: String? = null
) : Parcelable {

    /**
     * Prefers remoteUrl, then compressedPath, then localPath; with remoteUrl blank and
     * compressedPath set, the compressed file is shown.
     */
    fun displayPath(): String {
        return remoteUrl
            ?.takeIf { it.isNotBlank() }
            ?: compressedPath?.takeIf { it.isNotBlank() }
            ?: localPath
    }

    /**
     * Unlike displayPath, ranks localPath above compressedPath, so a compressed copy does not
     * change the item's identity.
     */
    fun identityPath(): String {
        return remoteUrl
            ?.takeIf { it.isNotBlank() }
            ?: localPath.takeIf { it.isNotBlank() }
            ?: compressedPath.orEmpty()
    }

    fun stableId(): String {
        return clientId
            ?.takeIf { it.isNotBlank() }
            ?: identityPath()
    }

    fun ensureClientId(): CommunityPublishMedia {
        return if (clientId.isNullOrBlank()) {
            copy(clientId = UUID.randomUUID().toString())
        } else {
            this
        }
    }

    /**
     * Adds the chosen stableId to usedIds as a side effect, and draws a new UUID on each collision
     * until the add succeeds.
     */
    fun withUniqueClientId(usedIds: MutableSet<String>): CommunityPublishMedia {
        var next = ensureClientId()
        while (!usedIds.add(next.stableId())) {
            next = next.copy(clientId = UUID.randomUUID().toString())
        }
        return next
    }

    fun hasRemoteUrl(): Boolean {
        return !remoteUrl.isNullOrBlank()
    }
}
