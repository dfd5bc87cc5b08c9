/*
 * Supplies the community topic screen's view binding as a reusable function: given a
 * LayoutInflater, it returns a newly inflated CommunityActivityCommunityTopicBinding.
 */
package com.brivelix.community.impl.ui.activity.community

import android.view.LayoutInflater
import com.brivelix.community.impl.databinding.CommunityActivityCommunityTopicBinding

internal object BindingInflateFunction : Function1<LayoutInflater, CommunityActivityCommunityTopicBinding> {
    override fun invoke(inflater: LayoutInflater): CommunityActivityCommunityTopicBinding =
        CommunityActivityCommunityTopicBinding.inflate(inflater)
}
