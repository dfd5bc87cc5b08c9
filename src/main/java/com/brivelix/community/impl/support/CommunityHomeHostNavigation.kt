/*
 * Navigates to the main route with the COMMUNITY tab and optional extras, using CLEAR_TOP with
 * SINGLE_TOP to reuse an existing main screen, and returns navigate's result.
 */
package com.brivelix.community.impl.support

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.brivelix.aster.runtime.Aster

object CommunityHomeHostNavigation {

    fun open(
        context: Context,
        extras: Bundle? = null,
    ): Boolean {
        return Aster.build("/app/main")
            .putString("home_tab_name", "COMMUNITY")
            .putBundle("community_home_payload", extras)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .navigate(context)
    }
}
