/*
 * Note lifecycle states with integer codes 0 to 5 held in value.
 */
package com.brivelix.community.impl.bean.enums

enum class CommunityNoteStatus(val value: Int) {
    DRAFT(0),
    AUDITING(1),
    PUBLISHED(2),
    OFF_SHELF(3),
    USER_DELETED(4),
    PLATFORM_DELETED(5)
}
