/*
 * Badge kinds; constant names are written to parcels, so renaming breaks restoring.
 */
package com.brivelix.community.impl.domain.community

enum class CommunityCertificationType {
    RED_V,
    BLUE_V,
    GOLD_V
}
