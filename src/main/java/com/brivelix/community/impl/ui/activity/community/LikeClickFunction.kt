/*
 * Exposes the fragment's like handler as a function of a card and a view, and forwards both
 * unchanged to onLikeClick.
 */
package com.brivelix.community.impl.ui.activity.community

import android.view.View
import com.brivelix.community.impl.domain.community.CommunityFeedCardUi

internal class LikeClickFunction(private val receiver: CommunityHomeFragment) : (CommunityFeedCardUi, View) -> Unit {

    override fun invoke(card: CommunityFeedCardUi, anchor: View) {
        receiver.onLikeClick(card, anchor)
    }
}
