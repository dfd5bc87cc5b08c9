/*
 * Names the dialogs the detail screen can show above its content.
 */
package com.brivelix.community.impl.domain.community

internal enum class CommunityDetailOverlay {
    DELETE_CONFIRM,
    REPORT_DIALOG
}
