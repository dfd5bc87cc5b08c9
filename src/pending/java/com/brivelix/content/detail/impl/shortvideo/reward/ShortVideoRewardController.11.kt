package com.brivelix.content.detail.impl.shortvideo.reward

import com.google.gson.annotations.SerializedName

internal class ShortVideoRewardController {

    private var context: RewardContext? = null
    private var record: OrderRecord? = null
    private var generation = -1L

    private data class RewardContext(
        val userId: Long,
        val environment: String,
        val videoId: Long,
        val generation: Long,
        val recoverExisting: Boolean,
    ) {
        /**
         * Omits videoId, so every video for the same user and environment shares this value.
         */
        val identityKey: String = digest("$userId|$environment")
        /**
         * Omits generation, so one user, environment and video always map to the same key across
         * generations.
         */
        val storageKey: String = "order.${digest("$userId|$environment|$videoId")}"
        /**
         * Appending generation keeps records of different generations apart under one storageKey,
         * for example "storageKey.3" versus "storageKey.4".
         */
        val key: String = "$storageKey.$generation"
    }

    /**
     * Explicit JSON names keep stored records readable by Gson even if these properties are
     * renamed.
     */
    private data class OrderRecord(
        @SerializedName("startRequestId")
        val startRequestId: String,
        @SerializedName("orderNo")
        val orderNo: String?,
        @SerializedName("claimSubmitted")
        val claimSubmitted: Boolean,
        @SerializedName("orderStatus")
        val orderStatus: String? = null,
        @SerializedName("videoDurationSeconds")
        val videoDurationSeconds: Int? = null,
        @SerializedName("thresholdType")
        val thresholdType: Int? = null,
        @SerializedName("mediaKey")
        val mediaKey: String? = null,
        @SerializedName("watchSeconds")
        val watchSeconds: Int? = null,
        @SerializedName("claimableAt")
        val claimableAt: Long? = null,
        @SerializedName("playbackCompleted")
        val playbackCompleted: Boolean? = null,
        @SerializedName("startRejected")
        val startRejected: Boolean = false,
        @SerializedName("watchRemainingMillis")
        val watchRemainingMillis: Long? = null,
        @SerializedName("watchDay")
        val watchDay: Long? = null,
    )

    private data class PlaybackEvidence(
        val mediaKey: String,
        val durationSeconds: Int?,
        val fromStart: Boolean,
        val started: Boolean,
    )

    private data class WatchProgress(
        var remainingMillis: Long,
        var day: Long,
        val thresholdMillis: Long,
        val serverTime: Long,
        val serverElapsed: Long,
        var startedElapsed: Long? = null,
    )
}
