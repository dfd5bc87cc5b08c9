/*
 * Gives the activity's clearPendingUnfollow as a plain no-argument function object, bound to that
 * activity.
 */
package com.brivelix.community.impl.ui.activity.community

internal class ClearPendingUnfollowAction(
    activity: CommunityTopicActivity,
) : () -> Unit by activity::clearPendingUnfollow
