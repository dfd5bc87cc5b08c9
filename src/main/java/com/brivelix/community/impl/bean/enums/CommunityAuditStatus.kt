/*
 * Audit states with integer codes 0 to 6 held in value.
 */
package com.brivelix.community.impl.bean.enums

enum class CommunityAuditStatus(val value: Int) {
    NOT_SUBMITTED(0),
    MACHINE_AUDITING(1),
    MANUAL_PENDING(2),
    APPROVED(3),
    MACHINE_REJECTED(4),
    MANUAL_REJECTED(5),
    MACHINE_ABNORMAL(6)
}
