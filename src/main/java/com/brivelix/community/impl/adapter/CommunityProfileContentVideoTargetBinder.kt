/*
 * Holds at most one video target binding and reports changes through callbacks. bind asks the
 * policy for a spec and releases the old binding when there is no spec or when the spec differs.
 */
package com.brivelix.community.impl.adapter

import com.brivelix.community.impl.domain.community.CommunityFeedVideoTargetSpec

class CommunityProfileContentVideoTargetBinder {
    private var boundTarget: CommunityProfileContentVideoTargetBinding? = null

    fun bind(
        item: CommunityProfileContentAdapter.Item,
        onBind: (CommunityFeedVideoTargetSpec) -> Unit,
        onUnbind: (CommunityProfileContentVideoTargetBinding) -> Unit,
    ) {
        val spec = CommunityProfileContentVideoBindingPolicy.targetSpec(item)
        if (spec == null) {
            unbind(onUnbind)
            return
        }
        // With an equal spec onUnbind is skipped, but the stored item is still replaced and onBind
        // runs again.
        if (boundTarget?.spec != spec) {
            unbind(onUnbind)
        }
        boundTarget = CommunityProfileContentVideoTargetBinding(item, spec)
        onBind(spec)
    }

    fun unbind(onUnbind: (CommunityProfileContentVideoTargetBinding) -> Unit) {
        boundTarget?.let(onUnbind)
        boundTarget = null
    }
}
