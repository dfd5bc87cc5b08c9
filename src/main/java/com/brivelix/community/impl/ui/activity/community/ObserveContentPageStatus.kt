/*
 * Collects a load-status flow only while the owner's lifecycle is at least minState, and sends
 * each status through ContentPageStatusCollector to the given callbacks.
 */
package com.brivelix.community.impl.ui.activity.community

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.brivelix.community.impl.support.LoadStatus
import com.brivelix.community.impl.vm.CommunityProfileContentPage

import kotlinx.coroutines.flow.MutableSharedFlow

internal suspend fun LifecycleOwner.observeContentPageStatus(
    minState: Lifecycle.State,
    flow: MutableSharedFlow<LoadStatus>,
    onLoading: (() -> Unit)?,
    onError: ((LoadStatus) -> Unit)?,
    onSuccess: ((CommunityProfileContentPage?) -> Unit)?
) {
    // Collection is cancelled when the state drops below minState and restarts fresh on return.
    // Statuses emitted in between are missed unless the flow's replay cache still holds them.
    lifecycle.repeatOnLifecycle(minState) {
        flow.collect(ContentPageStatusCollector(onLoading, onError, onSuccess))
    }
}
