/*
 * Holds the view-binding inflate function as a value that builds the publish screen's binding from
 * a LayoutInflater.
 */
package com.brivelix.community.impl.ui.activity.community

import android.view.LayoutInflater
import com.brivelix.community.impl.databinding.CommunityActCommunityPublishBinding

internal val communityPublishInflater: (LayoutInflater) -> CommunityActCommunityPublishBinding =
    CommunityActCommunityPublishBinding::inflate
