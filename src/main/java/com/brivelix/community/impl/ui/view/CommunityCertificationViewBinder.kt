/*
 * Binds a certification to two views: bindBadge shows or hides an avatar badge and picks its
 * drawable by type, and bindProfileLabel shows or hides a text label by hasLabel. Both methods
 * clear their view when there is nothing to show, so a recycled view does not keep an earlier
 * user's badge image or label text.
 */
package com.brivelix.community.impl.ui.view

import android.widget.ImageView
import android.widget.TextView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.domain.community.CommunityCertificationType
import com.brivelix.community.impl.domain.community.CommunityCertificationUi
import com.brivelix.community.impl.support.visibleOrGone

/** Shows a user's certification: the V badge on the avatar and, on the profile, its label. */
object CommunityCertificationViewBinder {
    fun bindBadge(badge: ImageView, certification: CommunityCertificationUi) {
        val type = certification.type
        badge.visibleOrGone(type != null)
        if (type == null) {
            badge.setImageDrawable(null)
            return
        }
        // This when has no else branch, so adding a CommunityCertificationType value stops this
        // code from compiling until that value gets a drawable.
        badge.setImageResource(
            when (type) {
                CommunityCertificationType.RED_V -> R.drawable.community_ic_community_cert_red_v
                CommunityCertificationType.BLUE_V -> R.drawable.community_ic_community_cert_blue_v
                CommunityCertificationType.GOLD_V -> R.drawable.community_ic_community_cert_gold_v
            }
        )
        badge.contentDescription = certification.label
    }

    fun bindProfileLabel(label: TextView, certification: CommunityCertificationUi) {
        label.visibleOrGone(certification.hasLabel)
        label.text = if (certification.hasLabel) certification.label else ""
    }
}
