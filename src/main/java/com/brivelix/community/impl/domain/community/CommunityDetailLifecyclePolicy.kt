/*
 * Lists the detail overlays to dismiss when the hosting activity is destroyed.
 */
package com.brivelix.community.impl.domain.community

internal object CommunityDetailLifecyclePolicy {
    val dismissOnActivityDestroy = setOf(
        CommunityDetailOverlay.DELETE_CONFIRM,
    )
}
