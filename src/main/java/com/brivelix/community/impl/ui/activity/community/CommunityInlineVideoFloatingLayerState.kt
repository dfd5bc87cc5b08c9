/*
 * Where the floating video layer sits relative to the root and how big it is; a visible layer also
 * takes clicks.
 */
package com.brivelix.community.impl.ui.activity.community

data class CommunityInlineVideoFloatingLayerState(
    val visible: Boolean,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int
) {

    val interceptsClick: Boolean
        get() = visible
}
