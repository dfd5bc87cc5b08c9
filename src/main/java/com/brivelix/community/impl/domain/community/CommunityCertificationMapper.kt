/*
 * Maps raw certification strings onto badge UI models. Type codes are trimmed and lowercased with
 * Locale.ROOT before matching, so " Blue_V " becomes BLUE_V, and any other value maps to no type.
 */
package com.brivelix.community.impl.domain.community

import java.util.Locale

object CommunityCertificationMapper {
    fun fromType(certType: String?): CommunityCertificationUi {
        return CommunityCertificationUi(type = mapType(certType))
    }

    fun fromProfile(certType: String?, certLabel: String?): CommunityCertificationUi {
        // An unknown type returns NONE at once, discarding any label; a kept label is trimmed and
        // non-empty.
        val type = mapType(certType) ?: return CommunityCertificationUi.NONE
        val label = certLabel
            ?.trim()
            ?.takeIf { it.isNotEmpty() }

        return CommunityCertificationUi(type = type, label = label)
    }

    private fun mapType(certType: String?): CommunityCertificationType? {
        return when (certType?.trim()?.lowercase(Locale.ROOT)) {
            "red_v" -> CommunityCertificationType.RED_V
            "blue_v" -> CommunityCertificationType.BLUE_V
            "gold_v" -> CommunityCertificationType.GOLD_V
            else -> null
        }
    }
}
