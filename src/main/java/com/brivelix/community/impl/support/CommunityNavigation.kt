/*
 * Builds topic URLs carrying a positive id and routes them back: navigate parses the id query
 * parameter and opens the topic screen.
 */
package com.brivelix.community.impl.support

import android.content.Context
import android.net.Uri
import com.brivelix.community.impl.ui.activity.community.CommunityTopicActivity

internal object CommunityNavigation {
    fun buildCommunityTopicUrl(topicId: Long): String? {
        if (topicId <= 0L) return null
        return "content://page.community/topic/activity?id=$topicId"
    }

    fun navigate(
        context: Context,
        request: RouteRequest
    ): Boolean {
        val topicId = Uri.parse(request.url).getQueryParameter("id")?.toLongOrNull() ?: return false
        // A non-numeric, zero or negative id, or a failed login check, yields false without
        // starting anything.
        if (topicId <= 0L || !CommunitySession.checkLogin(context)) return false
        CommunityTopicActivity.start(context, topicId)
        return true
    }

    data class RouteRequest(
        val url: String
    )
}
