/*
 * Content kinds with integer codes 1 to 3 held in value.
 */
package com.brivelix.community.impl.bean.enums

enum class CommunityContentType(val value: Int) {
    TEXT(1),
    IMAGE(2),
    VIDEO(3)
}
