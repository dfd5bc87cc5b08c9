/*
 * Wraps the fragment's image handler as a three-argument function that passes the card, the image
 * list and the index unchanged to onImageClick.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi

internal class ImageClickFunction(private val receiver: CommunityHomeFragment) : (CommunityFeedCardUi, List<String>, Int) -> Unit {

    override fun invoke(card: CommunityFeedCardUi, images: List<String>, index: Int) {
        receiver.onImageClick(card, images, index)
    }
}
