package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.vm.community.CommunityTopicVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun CoroutineScope.observeLiveData(activity: CommunityTopicActivity) {
    // Each flow gets its own coroutine, because collect suspends until its flow completes, so the
    // second collector would not start behind the first.
    launch {
        (activity.mViewModel as CommunityTopicVM).pageState.collect(activity::renderState)
    }
    launch {
        (activity.mViewModel as CommunityTopicVM).effects.collect(activity::handleEffect)
    }
}
