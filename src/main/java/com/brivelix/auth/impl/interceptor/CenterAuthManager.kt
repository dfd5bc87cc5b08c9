package com.brivelix.auth.impl.interceptor

import com.brivelix.auth.impl.login.AuthLoginManager
import com.brivelix.auth.impl.session.CenterSessionManager
import com.brivelix.kit.activity.ActivityLifecycleTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** What happens when the central session cannot be renewed. */
internal object CenterAuthManager {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Signs the user out and opens the login from the screen on top, without waiting for it. */
    suspend fun restartLoginFlow() {
        CenterSessionManager.finishLogout(CenterSessionManager.beginLogout())
        val activity = ActivityLifecycleTracker.topActivity ?: return
        scope.launch { AuthLoginManager.startLogin(activity) }
    }
}
