/*
 * Plugs the auth module into web pages: one provider hands a page an access token for the mode it
 * asks for, and the other registers a bridge call that opens the login from a page.
 */
package com.brivelix.auth.impl.web

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivelix.auth.impl.login.AuthLoginManager
import com.brivelix.auth.impl.session.CenterSessionManager
import com.brivelix.auth.impl.session.TenantSessionManager
import com.brivelix.web.auth.WebAuthMode
import com.brivelix.web.auth.WebAuthProvider
import com.brivelix.web.bridge.WebBridgeProvider
import com.brivelix.web.bridge.WebBridgeRegistry
import com.brivelix.web.bridge.WebBridgeResult
import kotlinx.coroutines.launch

/** Web pages sign in with the central token, or with the current tenant's token. */
class AuthWebAuthProvider : WebAuthProvider {
    override fun accessToken(mode: WebAuthMode): String? = when (mode) {
        WebAuthMode.NONE -> null
        // No invalid token is passed, so this never triggers a renewal: it returns the stored
        // token, or null.
        WebAuthMode.CENTER -> CenterSessionManager.fetchToken()
        WebAuthMode.TENANT -> TenantSessionManager.fetchWebSession()?.accessToken
    }
}

/** jumpToLogin: a page that needs a signed-in user opens the login. */
class AuthWebBridgeProvider : WebBridgeProvider {
    override fun register(registry: WebBridgeRegistry) {
        registry.register(name = "jumpToLogin") { context, _, _ ->
            val owner = context.activity as? LifecycleOwner ?: return@register WebBridgeResult.error(message = "page unavailable")
            // The login runs in the activity's lifecycle scope, and success is returned at once,
            // before the login ends.
            owner.lifecycleScope.launch { AuthLoginManager.startLogin(context.activity) }
            WebBridgeResult.success(true)
        }
    }
}
