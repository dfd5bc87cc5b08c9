/*
 * Collects a load-status flow only while the owner's lifecycle is at least minState, and sends
 * each status through UserProfileStatusCollector to the given callbacks.
 */
package com.brivelix.community.impl.ui.activity.community

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.brivelix.community.impl.bean.response.CommunityUserProfileResp
import com.brivelix.community.impl.support.LoadStatus

import kotlinx.coroutines.flow.MutableSharedFlow

internal suspend fun LifecycleOwner.observeUserProfileStatus(
    minState: Lifecycle.State,
    flow: MutableSharedFlow<LoadStatus>,
    onLoading: (() -> Unit)?,
    onError: ((LoadStatus) -> Unit)?,
    onSuccess: ((CommunityUserProfileResp?) -> Unit)?
) {
    // This suspends until the lifecycle is destroyed. Each time it reaches minState a new collect
    // starts, and that collect is cancelled when the state falls below minState.
    lifecycle.repeatOnLifecycle(minState) {
        flow.collect(UserProfileStatusCollector(onLoading, onError, onSuccess))
    }
}
