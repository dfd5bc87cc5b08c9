/*
 * Submit outcome: success with the new note id, failure with a message, or an Unknown that carries
 * no data.
 */
package com.brivelix.community.impl.domain.community

sealed class PuzzleCommunityShareSubmitResult {
    data class Success(val noteId: Long) : PuzzleCommunityShareSubmitResult()
    data class Failure(val message: String) : PuzzleCommunityShareSubmitResult()
    object Unknown : PuzzleCommunityShareSubmitResult()
}
