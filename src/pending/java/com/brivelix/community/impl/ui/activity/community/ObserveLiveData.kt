package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.vm.community.CommunityDetailVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ObserveLiveData(private val activity: CommunityDetailActivity) {

    suspend fun observe(scope: CoroutineScope) {
        // Each collector gets its own coroutine, since collect suspends until its flow ends and
        // would otherwise hold back later collectors.
        scope.launch { activity.collectPrimaryState() }
        scope.launch { activity.collectSecondaryState() }
        // Throws ClassCastException unless mViewModel is a CommunityDetailVM.
        scope.launch { (activity.mViewModel as CommunityDetailVM).commentsState.collect(activity::renderCommentsState) }
        scope.launch { (activity.mViewModel as CommunityDetailVM).quickCommentState.collect(activity::renderQuickCommentState) }
        scope.launch { (activity.mViewModel as CommunityDetailVM).effects.collect(activity::handleEffect) }
    }
}
