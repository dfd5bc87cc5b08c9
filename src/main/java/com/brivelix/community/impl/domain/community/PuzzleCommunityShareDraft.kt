/*
 * Holds a puzzle result share before publishing: title, content, poster URL and load state,
 * channel, and a request id generated once per instance that copies keep. validate returns the
 * first failing check in a fixed order, or Valid carrying a trimmed copy. toCommunityPublishDraft
 * turns the draft into a publish draft whose only media is the poster as an image.
 */
package com.brivelix.community.impl.domain.community

import java.util.UUID

data class PuzzleCommunityShareDraft(
    val resultId: Long,
    val title: String,
    val content: String,
    val posterUrl: String,
    val posterState: PuzzleCommunitySharePosterState = PuzzleCommunitySharePosterState.LOADING,
    val channelName: String = PuzzleCommunityShareConstraints.CHANNEL_NAME,
    val requestId: String = UUID.randomUUID().toString(),
) {
    /**
     * These counts include surrounding whitespace, while validate measures trimmed text.
     */
    val titleCount: Int get() = title.length

    val contentCount: Int get() = content.length

    val canSubmitPrepared: Boolean
        get() = validate() is PuzzleCommunityShareValidationResult.Valid

    fun validate(): PuzzleCommunityShareValidationResult {
        // Source, channel and poster are checked before text, so a draft whose poster is still
        // loading reports PosterNotReady even when its text is empty.
        if (resultId <= 0L) return PuzzleCommunityShareValidationResult.InvalidSource
        if (channelName != PuzzleCommunityShareConstraints.CHANNEL_NAME) {
            return PuzzleCommunityShareValidationResult.ChannelUnavailable
        }
        if (posterUrl.isBlank()) return PuzzleCommunityShareValidationResult.MissingPoster
        if (posterState != PuzzleCommunitySharePosterState.LOADED) {
            return PuzzleCommunityShareValidationResult.PosterNotReady
        }

        val cleanTitle = title.trim()
        val cleanContent = content.trim()
        // One of the trimmed title and content may be empty, but not both; the factory leaves the
        // title empty and relies on the content.
        if (cleanTitle.isBlank() && cleanContent.isBlank()) {
            return PuzzleCommunityShareValidationResult.EmptyContent
        }
        if (cleanTitle.length > CommunityPublishConstraints.TITLE_MAX_LENGTH) return PuzzleCommunityShareValidationResult.TitleTooLong
        if (cleanContent.length > CommunityPublishConstraints.CONTENT_MAX_LENGTH) return PuzzleCommunityShareValidationResult.ContentTooLong
        return PuzzleCommunityShareValidationResult.Valid(
            copy(
                title = cleanTitle,
                content = cleanContent,
            )
        )
    }

    fun toCommunityPublishDraft(): CommunityPublishDraft {
        // Text is trimmed again here, so calling this without validate still sends trimmed text;
        // the poster URL goes through as stored.
        return CommunityPublishDraft(
            title = title.trim(),
            content = content.trim(),
            mediaList = listOf(
                CommunityPublishMedia(
                    type = CommunityPublishMediaType.IMAGE,
                    remoteUrl = posterUrl,
                )
            ),
            requestId = requestId,
        )
    }
}
