/*
 * Gives the coordinator's unregisterTarget as a function taking a target. Each call passes through
 * Kotlin delegation to a reference bound once at construction.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedInlineVideoCoordinator
import com.brivelix.community.impl.domain.community.CommunityInlineVideoTarget

internal class InlineVideoTargetUnregistrar(
    coordinator: CommunityFeedInlineVideoCoordinator,
) : (CommunityInlineVideoTarget) -> Unit by coordinator::unregisterTarget
