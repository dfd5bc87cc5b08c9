/*
 * Holds the one video target bound to a feed adapter item. bind re-resolves the spec through the
 * policy. When the spec changes or disappears, it releases the old binding through onUnbind, then
 * records the new binding and reports it through onBind.
 */
package com.brivelix.community.impl.domain.community

class CommunityFeedAdapterVideoTargetBinder {
    private var boundTarget: CommunityFeedVideoTargetBinding? = null

    fun bind(
        item: CommunityFeedCardUi,
        onBind: (CommunityFeedVideoTargetSpec) -> Unit,
        onUnbind: (CommunityFeedVideoTargetBinding) -> Unit,
    ) {
        val nextSpec = CommunityFeedAdapterVideoBindingPolicy.targetSpec(item)
        if (nextSpec == null) {
            unbind(onUnbind)
            return
        }

        val previous = boundTarget
        // An equal spec keeps the binding without calling onUnbind, but onBind still runs again.
        if (previous?.spec != nextSpec) {
            unbind(onUnbind)
        }
        boundTarget = CommunityFeedVideoTargetBinding(item = item, spec = nextSpec)
        onBind(nextSpec)
    }

    fun unbind(onUnbind: (CommunityFeedVideoTargetBinding) -> Unit) {
        boundTarget?.let(onUnbind)
        boundTarget = null
    }
}
