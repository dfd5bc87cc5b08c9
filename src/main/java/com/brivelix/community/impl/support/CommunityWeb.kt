/*
 * Opens a URL in the web activity with CENTER authentication, forwarding title, toolbar and cookie
 * sync options.
 */
package com.brivelix.community.impl.support

import android.content.Context
import com.brivelix.web.auth.WebAuthMode
import com.brivelix.web.ui.activity.BrivelixWebActivity

object CommunityWeb {
    fun enter(
        context: Context,
        url: String,
        title: String? = null,
        showToolbar: Boolean = true,
        syncCookie: Boolean = true
    ) {
        BrivelixWebActivity.enter(
            context,
            url,
            title,
            showToolbar,
            authMode = WebAuthMode.CENTER,
            syncCookie = syncCookie
        )
    }

    fun enterCenterPubEnv(
        context: Context,
        url: String,
        title: String? = null,
        syncCookie: Boolean = true
    ) {
        // The toolbar stays at its default of shown.
        enter(context, url, title, syncCookie = syncCookie)
    }
}
