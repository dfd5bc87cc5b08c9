/*
 * Loads the local draft tied to the given input's source note id, using the same view-model call
 * as the plain local-draft load; the result may be null.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityPublishDraft

internal suspend fun CommunityPublishActivity.loadSavedDraft(
    initialInput: CommunityPublishDraft,
): CommunityPublishDraft? {
    return mViewModel.loadLocalDraft(
        context = this,
        sourceNoteId = initialInput.sourceNoteId,
    )
}
