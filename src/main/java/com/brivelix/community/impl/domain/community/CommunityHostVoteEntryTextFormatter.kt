/*
 * Fills the {time} and {lead} placeholders of the entry template. {time} is the remaining days and
 * hours, and {lead} is this host's score gap under one of three PK layouts. Each part is computed
 * only when its placeholder is present, and any invalid input makes that part empty instead of
 * failing.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.response.CommunityHostVoteActivityHostResp
import java.util.Locale

/**
 * 格式化主播参赛入口文案，兼容 1V1、2V2、1V1V1 三种 PK 名次计算。
 */
object CommunityHostVoteEntryTextFormatter {

    /**
     * Rank mode codes from the response: 2 is the three-way mode and 3 is the two-versus-two mode.
     */
    private const val RANK_MODE_ONE_VS_ONE = 1
    private const val RANK_MODE_ONE_VS_ONE_VS_ONE = 2
    private const val RANK_MODE_TWO_VS_TWO = 3
    private const val TEAM_A = "A"
    private const val TEAM_B = "B"
    private const val PLACEHOLDER_TIME = "{time}"
    private const val PLACEHOLDER_LEAD = "{lead}"
    private const val LEAD_UNIT = "悦豆"

    fun format(
        template: String?,
        hostId: Long,
        remainingSeconds: Long?,
        rankMode: Int?,
        hosts: List<CommunityHostVoteActivityHostResp>?
    ): String? {
        val validTemplate = template?.trim()?.takeIf { it.isNotBlank() } ?: return null
        val remainingText = if (validTemplate.contains(PLACEHOLDER_TIME)) {
            formatRemainingTime(remainingSeconds)
        } else {
            null
        }
        val leadText = if (validTemplate.contains(PLACEHOLDER_LEAD)) {
            calculateLeadText(hostId, rankMode, hosts)
        } else {
            null
        }
        // "{lead}悦豆" is replaced before the bare "{lead}" because leadText already carries the
        // unit. For example, "剩余{time}，{lead}悦豆" with "已领先50悦豆" becomes "剩余2天3时，已领先50悦豆", and a
        // null lead removes the unit too.
        return validTemplate
            .replace(PLACEHOLDER_TIME, remainingText.orEmpty())
            .replace("$PLACEHOLDER_LEAD$LEAD_UNIT", leadText.orEmpty())
            .replace(PLACEHOLDER_LEAD, leadText.orEmpty())
            .trim()
            .takeIf { it.isNotBlank() }
    }

    /**
     * Minutes are dropped. For example, 90000 s gives "1天1时", 86400 s gives "1天", 3599 s gives
     * "不足1时", and a negative value is coerced to 0, which also gives "不足1时".
     */
    fun formatRemainingTime(remainingSeconds: Long?): String? {
        val validSeconds = remainingSeconds?.coerceAtLeast(0L) ?: return null
        val days = validSeconds / 86_400L
        val hours = validSeconds % 86_400L / 3_600L
        return if (days > 0L && hours > 0L) {
            "${days}天${hours}时"
        } else if (days > 0L) {
            "${days}天"
        } else if (hours > 0L) {
            "${hours}时"
        } else {
            "不足1时"
        }
    }

    fun calculateLeadText(
        hostId: Long,
        rankMode: Int?,
        hosts: List<CommunityHostVoteActivityHostResp>?
    ): String? {
        if (hostId <= 0L) return null
        val allHosts = hosts ?: return null
        // The return null inside map leaves calculateLeadText itself, so one host with a missing
        // id or a missing or negative score voids the whole lead. Team codes are trimmed and
        // uppercased so " a" matches A.
        val scoreList = allHosts.map { host ->
            HostScore(
                hostId = host.hostId ?: return null,
                teamCode = host.teamCode?.trim()?.uppercase(Locale.ROOT),
                scoreAmount = host.scoreAmount?.takeIf { it >= 0L } ?: return null
            )
        }
        // A null or unknown rankMode gives null.
        return when (rankMode) {
            RANK_MODE_ONE_VS_ONE -> calculateOneVsOneLead(hostId, scoreList)
            RANK_MODE_ONE_VS_ONE_VS_ONE -> calculateOneVsOneVsOneLead(hostId, scoreList)
            RANK_MODE_TWO_VS_TWO -> calculateTwoVsTwoLead(hostId, scoreList)
            else -> null
        }
    }

    /**
     * If both entries share the host's id, there is no opponent and the result is null.
     */
    private fun calculateOneVsOneLead(hostId: Long, scoreList: List<HostScore>): String? {
        if (scoreList.size != 2) return null
        val self = scoreList.find { it.hostId == hostId } ?: return null
        val opponent = scoreList.find { it.hostId != hostId } ?: return null
        return leadText(self.scoreAmount - opponent.scoreAmount)
    }

    private fun calculateOneVsOneVsOneLead(hostId: Long, scoreList: List<HostScore>): String? {
        if (scoreList.size != 3) return null
        val self = scoreList.find { it.hostId == hostId } ?: return null
        val opponents = scoreList.filter { it.hostId != hostId }
        // Compares against the closest opponent strictly above. For example, with self at 50 and
        // others at 80 and 60, the result is "还差10悦豆反超".
        val nextHigher = opponents
            .filter { it.scoreAmount > self.scoreAmount }
            .minByOrNull { it.scoreAmount }
        if (nextHigher != null) return leadText(self.scoreAmount - nextHigher.scoreAmount)

        // With nobody above, this compares against the best of the rest. For example, 90 against
        // 80 and 60 gives "已领先10悦豆", and a tie with the top gives "悦豆持平".
        val nextLower = opponents
            .maxByOrNull { it.scoreAmount }
            ?: return null
        return leadText(self.scoreAmount - nextLower.scoreAmount)
    }

    private fun calculateTwoVsTwoLead(hostId: Long, scoreList: List<HostScore>): String? {
        if (scoreList.size != 4) return null
        val self = scoreList.find { it.hostId == hostId } ?: return null
        val selfTeam = self.teamCode ?: return null
        if (selfTeam != TEAM_A && selfTeam != TEAM_B) return null
        val opponentTeam = if (selfTeam == TEAM_A) TEAM_B else TEAM_A
        // Hosts whose team code is neither A nor B still count toward the size of 4 but are left
        // out of both totals. For example, A at 30+20 against B at 40+25 gives "还差15悦豆反超".
        val selfTeamScores = scoreList.filter { it.teamCode == selfTeam }
        val opponentTeamScores = scoreList.filter { it.teamCode == opponentTeam }
        if (selfTeamScores.isEmpty() || opponentTeamScores.isEmpty()) return null
        val selfTeamTotal = selfTeamScores.sumOf { it.scoreAmount }
        val opponentTeamTotal = opponentTeamScores.sumOf { it.scoreAmount }
        return leadText(selfTeamTotal - opponentTeamTotal)
    }

    private fun leadText(diff: Long): String {
        return when {
            diff > 0L -> "已领先$diff$LEAD_UNIT"
            diff < 0L -> "还差${-diff}${LEAD_UNIT}反超"
            else -> "${LEAD_UNIT}持平"
        }
    }

    /**
     * Validated, normalized copy of one host's response row.
     */
    private data class HostScore(
        val hostId: Long,
        val teamCode: String?,
        val scoreAmount: Long
    )
}
