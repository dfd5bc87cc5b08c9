/*
 * Converts a raw account status string into an enum value, defaulting to NORMAL.
 */
package com.brivelix.community.impl.domain.community

import java.util.Locale

enum class CommunityAccountStatus {
    NORMAL,
    RESTRICTED,
    DEREGISTERED;

    companion object {
        fun fromApi(raw: String?): CommunityAccountStatus {
            // For example, " restricted " becomes RESTRICTED, while null or unmatched text falls
            // back to NORMAL.
            val normalized = raw?.trim()?.uppercase(Locale.ROOT)
            return entries.firstOrNull { it.name == normalized } ?: NORMAL
        }
    }
}
