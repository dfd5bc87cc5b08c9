/*
 * Routes each load status to optional callbacks, so a caller can react to loading, to errors, or
 * to a user profile response.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.bean.response.CommunityUserProfileResp
import com.brivelix.community.impl.support.LoadStatus

import kotlinx.coroutines.flow.FlowCollector

internal class UserProfileStatusCollector(
    private val onLoading: (() -> Unit)?,
    private val onError: ((LoadStatus) -> Unit)?,
    private val onSuccess: ((CommunityUserProfileResp?) -> Unit)?
) : FlowCollector<LoadStatus> {
    override suspend fun emit(value: LoadStatus) {
        // A null callback skips that status. A Success payload that is not a
        // CommunityUserProfileResp reaches onSuccess as null instead of failing the cast.
        when (value) {
            is LoadStatus.Loading -> onLoading?.invoke()
            is LoadStatus.Error -> onError?.invoke(value)
            is LoadStatus.Success<*> -> onSuccess?.invoke(value.data as? CommunityUserProfileResp)
        }
    }
}
