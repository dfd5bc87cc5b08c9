/*
 * Inflates the profile screen's view binding from a LayoutInflater, exposed as a function object.
 */
package com.brivelix.community.impl.ui.activity.community

import android.view.LayoutInflater

import com.brivelix.community.impl.databinding.CommunityActCommunityProfileBinding

/**
 * Private, so only code in this file can reference it.
 */
private object CommunityProfileBindingInflater : (LayoutInflater) -> CommunityActCommunityProfileBinding {
    override fun invoke(inflater: LayoutInflater): CommunityActCommunityProfileBinding {
        return CommunityActCommunityProfileBinding.inflate(inflater)
    }
}
