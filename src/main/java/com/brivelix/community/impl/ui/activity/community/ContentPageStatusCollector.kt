/*
 * Routes each load status to one of three optional callbacks, so a caller can react to loading, to
 * failure, or to a content page result.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.support.LoadStatus
import com.brivelix.community.impl.vm.CommunityProfileContentPage

import kotlinx.coroutines.flow.FlowCollector

internal class ContentPageStatusCollector(
    private val onLoading: (() -> Unit)?,
    private val onError: ((LoadStatus) -> Unit)?,
    private val onSuccess: ((CommunityProfileContentPage?) -> Unit)?
) : FlowCollector<LoadStatus> {
    override suspend fun emit(value: LoadStatus) {
        // A null callback means that status is skipped. A Success payload of another type reaches
        // onSuccess as null rather than throwing.
        when (value) {
            is LoadStatus.Loading -> onLoading?.invoke()
            is LoadStatus.Error -> onError?.invoke(value)
            is LoadStatus.Success<*> -> onSuccess?.invoke(value.data as? CommunityProfileContentPage)
        }
    }
}
