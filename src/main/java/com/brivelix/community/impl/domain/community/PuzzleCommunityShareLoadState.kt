/*
 * Sealed states for loading a share: idle, loading, an editable draft, an already existing post
 * identified by note id, or a failure.
 */
package com.brivelix.community.impl.domain.community

sealed class PuzzleCommunityShareLoadState {
    object Idle : PuzzleCommunityShareLoadState()
    object Loading : PuzzleCommunityShareLoadState()
    data class Loaded(val draft: PuzzleCommunityShareDraft) : PuzzleCommunityShareLoadState()
    data class ExistingPost(
        val noteId: Long,
        val publishStatus: Int? = null
    ) : PuzzleCommunityShareLoadState()
    data class Failed(val error: PuzzleCommunityShareError) : PuzzleCommunityShareLoadState()
}
