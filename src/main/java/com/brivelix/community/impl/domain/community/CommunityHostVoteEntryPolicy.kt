/*
 * Decides whether the profile page shows the host-vote entry. resolveProfileHostId picks the host
 * id, and toUiState turns the activity response into Hidden or Visible. URL building is delegated
 * to CommunityRoute.hostVote and the secondary text to CommunityHostVoteEntryTextFormatter.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.response.CommunityHostVoteActivityResp
import com.brivelix.community.impl.bean.response.CommunityUserProfileResp

/**
 * 个人资料页主播参赛入口策略，处理身份解析、参赛判断和入口状态生成。
 */
object CommunityHostVoteEntryPolicy {

    /**
     * The profile's userId wins when it is positive; otherwise the fallback string is parsed. For
     * example, "123" gives 123, while "abc", "0" or null all give null.
     */
    fun resolveProfileHostId(profile: CommunityUserProfileResp?, fallbackUserId: String?): Long? {
        val profileUserId = profile?.userId
        if (profileUserId != null && profileUserId > 0L) return profileUserId
        val fallbackId = fallbackUserId?.toLongOrNull()
        if (fallbackId != null && fallbackId > 0L) return fallbackId
        return null
    }

    fun toUiState(
        hostId: Long,
        response: CommunityHostVoteActivityResp?
    ): CommunityHostVoteEntryUiState {
        // Each guard below falls back to Hidden, so only a positive host, an explicit
        // participating=true, a positive activity id, a non-blank landing URL and a non-null route
        // lead to Visible.
        if (hostId <= 0L) return CommunityHostVoteEntryUiState.Hidden
        if (response == null) return CommunityHostVoteEntryUiState.Hidden
        if (response.participating != true) return CommunityHostVoteEntryUiState.Hidden

        val activityId = response.activityId?.takeIf { it > 0L }
            ?: return CommunityHostVoteEntryUiState.Hidden
        val landingPageUrl = response.landingPageUrl?.trim()?.takeIf { it.isNotBlank() }
            ?: return CommunityHostVoteEntryUiState.Hidden
        val route = CommunityRoute.hostVote(landingPageUrl, activityId)
            ?: return CommunityHostVoteEntryUiState.Hidden

        // landingPageUrl is kept trimmed. secondaryText may be null when the template is blank or
        // becomes empty after placeholder substitution.
        return CommunityHostVoteEntryUiState.Visible(
            hostId = hostId,
            activityId = activityId,
            landingPageUrl = landingPageUrl,
            targetUrl = route.url,
            secondaryText = CommunityHostVoteEntryTextFormatter.format(
                template = response.hostProfileEntryText,
                hostId = hostId,
                remainingSeconds = response.remainingSeconds,
                rankMode = response.rankMode,
                hosts = response.hosts
            )
        )
    }
}
