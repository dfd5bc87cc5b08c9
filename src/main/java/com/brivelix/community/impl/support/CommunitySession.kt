/*
 * Keeps a profile snapshot of the logged-in user for community screens, getting the current id and
 * login flow from the auth capability and profile data from the user capability. refresh stores a
 * snapshot only if no forced refresh began meanwhile and the user id is unchanged. The user getter
 * pairs the current id with that snapshot only when their ids match. The login checks return true
 * when logged in; otherwise they start login asynchronously and return false.
 */
package com.brivelix.community.impl.support

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.community.impl.R
import com.brivelix.user.api.capability.UserCapability
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal object CommunitySession {

    /**
     * Only forced refreshes increment this, so a forced refresh makes any refresh already in
     * flight discard its result.
     */
    private val refreshGeneration = AtomicLong()
    /**
     * Not cleared on logout; the user getter filters it by id instead.
     */
    private var snapshot: Profile? = null

    data class Profile(
        val id: Long?,
        val nickname: String?,
        val avatar: String?,
        val mobile: String?,
    )

    data class User(
        val userId: Long?,
        val userInfo: Profile?,
    )

    val user: User
        get() {
            val id = currentUserId()
            // A snapshot with id 5 while the current id is 7 yields User(7, null).
            return User(id, snapshot?.takeIf { it.id != null && it.id == id })
        }

    fun currentUserId(): Long? = Aster.resolve(AuthCapability::class.java)?.currentCenterUserId()

    fun isLogin(): Boolean = Aster.resolve(AuthCapability::class.java)?.isLoggedIn() == true

    fun checkLogin(context: Context): Boolean {
        if (isLogin()) return true
        // Login is launched in the owner's scope, so a context that is not a LifecycleOwner
        // returns false without prompting.
        val owner = context as? LifecycleOwner ?: return false
        owner.lifecycleScope.launch {
            Aster.resolve(AuthCapability::class.java)?.startLogin(context)
        }
        return false
    }

    /**
     * Route-level auth guard for community destinations.
     *
     * When not logged in, login is started from a still-alive origin Activity once it is resumed;
     * otherwise a toast is shown. The route itself is finished in both cases.
     */
    fun checkRouteLogin(route: Activity, origin: Activity?): Boolean {
        if (isLogin()) return true
        if (origin != null && origin != route && !origin.isFinishing && !origin.isDestroyed && origin is LifecycleOwner) {
            origin.lifecycleScope.launch {
                // Suspends until the origin is resumed, then checks again that it is still alive
                // before starting login.
                origin.lifecycle.currentStateFlow.first { it.isAtLeast(Lifecycle.State.RESUMED) }
                if (!origin.isFinishing && !origin.isDestroyed) {
                    Aster.resolve(AuthCapability::class.java)?.startLogin(origin)
                }
            }
        } else {
            route.getString(R.string.community_enter_failed).showToastByApp()
        }
        // The route is finished on both branches whenever not logged in.
        route.finish()
        return false
    }

    suspend fun refresh(force: Boolean = false): Boolean {
        val generation = if (force) refreshGeneration.incrementAndGet() else refreshGeneration.get()
        val userId = currentUserId() ?: return false
        val capability = Aster.resolve(UserCapability::class.java) ?: return false
        val bean = if (force) {
            capability.refreshCurrentUserInfo()
        } else {
            capability.loadCurrentUserInfo()
        }
        // A non-forced call is dropped only if a forced one started meanwhile; it is also dropped
        // when the user changed or the loaded bean is null or has another id.
        if (refreshGeneration.get() != generation || currentUserId() != userId || bean?.id != userId) {
            return false
        }
        snapshot = Profile(userId, bean?.nickname, bean?.avatarUrl, bean?.mobile)
        return true
    }
}
