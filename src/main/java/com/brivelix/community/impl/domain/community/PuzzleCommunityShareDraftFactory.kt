/*
 * Turns server publish info into a share draft. It returns null when the result id is not positive
 * or when the title or poster URL is blank after trimming.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.response.PuzzleGamePosterPublishInfoResp

object PuzzleCommunityShareDraftFactory {

    /**
     * A noteId of 0 yields null, the same as a missing one.
     */
    fun existingNoteId(info: PuzzleGamePosterPublishInfoResp?): Long? {
        return info?.noteId?.takeIf { it != 0L }
    }

    fun build(
        resultId: Long,
        info: PuzzleGamePosterPublishInfoResp?,
    ): PuzzleCommunityShareDraft? {
        if (resultId <= 0L) return null
        val title = info?.title?.trim().orEmpty()
        val posterUrl = info?.posterUrl?.trim().orEmpty()
        if (title.isBlank() || posterUrl.isBlank()) return null

        // 服务端返回的 title 作为正文，标题留空
        return PuzzleCommunityShareDraft(
            resultId = resultId,
            title = "",
            content = title,
            posterUrl = posterUrl,
        )
    }
}
