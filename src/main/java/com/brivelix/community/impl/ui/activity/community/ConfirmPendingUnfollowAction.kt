/*
 * Gives the activity's confirmPendingUnfollow as a plain no-argument function object, bound to
 * that activity.
 */
package com.brivelix.community.impl.ui.activity.community

internal class ConfirmPendingUnfollowAction(
    activity: CommunityTopicActivity,
) : () -> Unit by activity::confirmPendingUnfollow
