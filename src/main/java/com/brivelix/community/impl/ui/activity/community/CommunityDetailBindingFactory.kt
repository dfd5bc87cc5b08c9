/*
 * A singleton function object that inflates the detail screen's view binding from a
 * LayoutInflater, usable wherever a binding factory is expected.
 */
package com.brivelix.community.impl.ui.activity.community

import android.view.LayoutInflater
import com.brivelix.community.impl.databinding.CommunityActivityCommunityDetailBinding

internal object CommunityDetailBindingFactory : (LayoutInflater) -> CommunityActivityCommunityDetailBinding {
    override fun invoke(layoutInflater: LayoutInflater): CommunityActivityCommunityDetailBinding {
        // This single-argument inflate overload does not attach the root view to a parent
        // container.
        return CommunityActivityCommunityDetailBinding.inflate(layoutInflater)
    }
}
