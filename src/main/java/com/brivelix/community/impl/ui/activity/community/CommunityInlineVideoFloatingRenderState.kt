package com.brivelix.community.impl.ui.activity.community

data class CommunityInlineVideoFloatingRenderState(
    val layerVisible: Boolean,
    val coverOverlayVisible: Boolean,
    val loadingVisible: Boolean,
    val clickLayerIntercepts: Boolean
) {

    companion object {

        val Hidden = CommunityInlineVideoFloatingRenderState(
            layerVisible = false,
            coverOverlayVisible = false,
            loadingVisible = false,
            clickLayerIntercepts = false
        )

        /**
         * Loading shows the cover and spinner above the layer. Playing drops both but still
         * intercepts clicks, like Loading.
         */
        val Loading = CommunityInlineVideoFloatingRenderState(
            layerVisible = true,
            coverOverlayVisible = true,
            loadingVisible = true,
            clickLayerIntercepts = true
        )

        val Playing = CommunityInlineVideoFloatingRenderState(
            layerVisible = true,
            coverOverlayVisible = false,
            loadingVisible = false,
            clickLayerIntercepts = true
        )
    }
}
