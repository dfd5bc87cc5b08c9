/*
 * Describes the share-publish screen. The draft exists only once loading succeeds, and submitting
 * is allowed only for a prepared draft while no submit is in progress.
 */
package com.brivelix.community.impl.vm.community

import com.brivelix.community.impl.domain.community.PuzzleCommunityShareDraft
import com.brivelix.community.impl.domain.community.PuzzleCommunityShareLoadState

data class PuzzleCommunitySharePublishUiState(
    val loadState: PuzzleCommunityShareLoadState = PuzzleCommunityShareLoadState.Idle,
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
) {
    /**
     * Null for every load state other than Loaded.
     */
    val draft: PuzzleCommunityShareDraft?
        get() = (loadState as? PuzzleCommunityShareLoadState.Loaded)?.draft

    val canSubmitPrepared: Boolean
        get() = draft?.canSubmitPrepared == true && !isSubmitting
}
