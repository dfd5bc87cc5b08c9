/*
 * Builds the identity rebind activity's root binding from a LayoutInflater for the activity's base
 * class, as an object that implements the function type.
 */
package com.brivelix.community.impl.ui.activity.community

import android.view.LayoutInflater
import com.brivelix.community.impl.databinding.CommunityActCommunityIdentityRebindBinding

internal object CommunityIdentityRebindBindingInflater : (LayoutInflater) -> CommunityActCommunityIdentityRebindBinding {

    override fun invoke(inflater: LayoutInflater): CommunityActCommunityIdentityRebindBinding =
        CommunityActCommunityIdentityRebindBinding.inflate(inflater)
}
