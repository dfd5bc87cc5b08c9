/*
 * Fetches the local publish draft from the view model, with the activity as context; the result
 * may be null.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityPublishDraft

internal suspend fun CommunityPublishActivity.loadLocalDraftIfNeeded(): CommunityPublishDraft? {
    return mViewModel.loadLocalDraft(context = this)
}
