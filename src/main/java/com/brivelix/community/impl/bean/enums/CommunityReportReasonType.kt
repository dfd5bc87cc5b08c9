/*
 * Report reasons with integer codes 1 to 6 held in value.
 */
package com.brivelix.community.impl.bean.enums

/**
 * 社区举报原因值。
 */
enum class CommunityReportReasonType(val value: Int) {
    ADVERTISING(1),
    PORNOGRAPHIC(2),
    ILLEGAL(3),
    PERSONAL_ATTACK(4),
    RIGHTS_INFRINGEMENT(5),
    OTHER(6);

    companion object {
        /**
         * Returns null for a null or unknown value. For example, 4 gives PERSONAL_ATTACK and 7
         * gives null.
         */
        fun fromValue(value: Int?): CommunityReportReasonType? =
            entries.firstOrNull { value != null && it.value == value }
    }
}
