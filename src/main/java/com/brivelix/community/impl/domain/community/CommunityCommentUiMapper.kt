/*
 * Converts comment and quick-comment responses into UI models. An entry is dropped (null is
 * returned) when its id is missing or not positive, or when its content is blank after trimming.
 * Nickname and relative-time text come from the formatter, which is a new instance unless another
 * is passed in.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.response.CommunityCommentResp
import com.brivelix.community.impl.bean.response.CommunityQuickCommentResp

class CommunityCommentUiMapper(
    private val formatter: CommunityDetailTextFormatter = CommunityDetailTextFormatter(),
) {
    fun map(comment: CommunityCommentResp): CommunityCommentUi? {
        // A null or non-positive id rejects the whole comment rather than producing a partial
        // model.
        val id = comment.id?.takeIf { it > 0L } ?: return null
        val content = comment.content?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        // Unlike id, a bad userId does not reject the comment; for example, 0 just becomes null.
        val userId = comment.userId?.takeIf { it > 0L }
        val nickname = formatter.formatNickname(comment.userNickname)
        val avatar = comment.avatar?.trim()?.takeIf { it.isNotEmpty() }
        // If the formatter returns null, the time text becomes an empty string.
        val createTime = formatter.formatRelativeTime(comment.createTime).orEmpty()
        return CommunityCommentUi(
            id = id,
            userId = userId,
            userNickname = nickname,
            avatar = avatar,
            content = content,
            timeText = createTime,
        )
    }

    fun mapTemplate(template: CommunityQuickCommentResp): CommunityQuickCommentUi? {
        // Templates follow the same id and content rules as comments but carry no user or time
        // fields.
        val id = template.id?.takeIf { it > 0L } ?: return null
        val content = template.content?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        return CommunityQuickCommentUi(
            id = id,
            content = content,
        )
    }
}
