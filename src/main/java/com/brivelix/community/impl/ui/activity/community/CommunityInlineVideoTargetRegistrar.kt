/*
 * Keeps the video target bound for each feed spec and calls the supplied callbacks so outside
 * registration follows each bind and unbind.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedVideoTargetSpec

class CommunityInlineVideoTargetRegistrar<T>(
    private val registerTarget: (T) -> Unit,
    private val unregisterTarget: (T) -> Unit
) {

    /**
     * The linked map keeps bind order, so unregisterAll calls the callback in that order.
     */
    private val targets = linkedMapOf<CommunityFeedVideoTargetSpec, T>()

    fun bind(spec: CommunityFeedVideoTargetSpec, target: T) {
        targets[spec] = target
        registerTarget(target)
    }

    fun unbind(spec: CommunityFeedVideoTargetSpec): T? {
        // The callback runs only when a target was mapped; an unknown spec returns null with no
        // call.
        return targets.remove(spec)?.also(unregisterTarget)
    }

    fun unregisterAll() {
        // Runs the callbacks over a copied list and only then clears the map.
        targets.values.toList().forEach(unregisterTarget)
        targets.clear()
    }

    fun clearWithoutUnregister() {
        // Drops all entries without any callback, for when the targets no longer need
        // unregistering.
        targets.clear()
    }
}
