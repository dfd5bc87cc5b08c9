/*
 * Fixed combinations of the floating video layer's display flags, one per playback phase, which
 * the screens apply as a unit.
 */
package com.brivelix.community.impl.ui.activity.community

data class CommunityInlineVideoFloatingRenderState(
    val layerVisible: Boolean,
    val coverOverlayVisible: Boolean,
    val loadingVisible: Boolean,
    val clickLayerIntercepts: Boolean
) {

    companion object {

        /**
         * Everything off; the layer neither shows nor captures clicks.
         */
        @JvmField
        val Hidden = CommunityInlineVideoFloatingRenderState(
            layerVisible = false,
            coverOverlayVisible = false,
            loadingVisible = false,
            clickLayerIntercepts = false
        )

        /**
         * While loading, the cover and spinner show over the layer and clicks are captured.
         */
        @JvmField
        val Loading = CommunityInlineVideoFloatingRenderState(
            layerVisible = true,
            coverOverlayVisible = true,
            loadingVisible = true,
            clickLayerIntercepts = true
        )

        /**
         * While playing, cover and spinner are hidden but the layer still captures clicks.
         */
        @JvmField
        val Playing = CommunityInlineVideoFloatingRenderState(
            layerVisible = true,
            coverOverlayVisible = false,
            loadingVisible = false,
            clickLayerIntercepts = true
        )

        /** The same states under the names the screens read. */
        val hidden get() = Hidden
        val loading get() = Loading
        val playing get() = Playing
    }
}
