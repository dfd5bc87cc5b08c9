/*
 * Keeps the signed-in user's tenant list, each tenant's details and the current tenant id in
 * memory, and saves all three as JSON in a LocalStore space. It posts a notice to registered
 * listeners on the main thread when the current id changes. warmup restores the saved state and
 * then follows the login state, which drives refresh and clearing. refresh fetches the list and
 * the details and hands them to replace. replace and switchTenant change the fields and save them
 * under one mutex, then notify after releasing it, while the getters read the volatile fields
 * without the lock.
 */
package com.brivelix.tenant.impl.manager

import android.os.Handler
import android.os.Looper
import com.brivelix.architecture.network.ApiFactory
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.auth.api.model.AuthLoginState
import com.brivelix.common.storage.LocalStore
import com.brivelix.quill.Quill
import com.brivelix.tenant.api.observer.TenantSubscription
import com.brivelix.tenant.impl.api.TenantCenterApi
import com.brivelix.tenant.impl.model.transmit.resp.TenantDetailResp
import com.brivelix.tenant.impl.model.transmit.resp.TenantListItemResp
import com.brivelix.tenant.impl.model.transmit.resp.withScheme
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** The signed-in user's tenants and the current one, kept across starts. */
object TenantContextManager {

    private const val TAG = "TenantContextManager"
    private const val SPACE = "tenant.context"
    private const val KEY_TENANTS = "tenants"
    private const val KEY_DETAILS = "details"
    private const val KEY_CURRENT = "current_tenant_id"

    private val gson = Gson()
    /**
     * Held by warmup's restore and by each replace and switchTenant, so their field writes and
     * saves never interleave.
     */
    private val mutex = Mutex()
    /**
     * Copy-on-write, so observe or cancel may run while notifyChanged iterates on the main thread.
     */
    private val listeners = CopyOnWriteArrayList<() -> Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * With the SupervisorJob, a failing child leaves the scope usable. The login follower runs
     * here on IO.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The login-state follower. warmup cancels the previous one before launching another, so
     * repeated warmups leave one follower.
     */
    @Volatile
    private var following: Job? = null

    @Volatile
    private var tenants: List<TenantListItemResp> = emptyList()

    /**
     * Keyed by each detail's readTenantId, the decimal text of its Long id. Lookups by a list id
     * only match when the texts are equal, e.g. list id "0012" misses key "12".
     */
    @Volatile
    private var details: Map<String, TenantDetailResp> = emptyMap()

    @Volatile
    private var currentTenantId: String? = null

    /**
     * Null when no id is current or the current id is not among tenants.
     */
    fun currentTenant(): TenantListItemResp? = currentTenantId?.let { id -> tenants.firstOrNull { it.readTenantId() == id } }

    fun currentTenantDetail(): TenantDetailResp? = currentTenantId?.let { details[it] }

    /** The current tenant's API gateway: its own gateway address, else its domain. */
    fun currentGatewayUrl(): String? = currentGatewayAddress() ?: currentTenantDetail()?.readDomain()

    /** The current tenant's H5 host: its domain, else its gateway address. */
    fun currentH5Host(): String? = currentTenantDetail()?.readDomain() ?: currentGatewayAddress()

    private fun currentGatewayAddress(): String? =
        currentTenant()?.gatewayUrl?.trim()?.takeIf { it.isNotEmpty() }?.let(::withScheme)

    fun observe(listener: () -> Unit): TenantSubscription {
        listeners += listener
        // The subscription removes this same lambda, and one removal drops one copy. A lambda
        // registered twice needs two cancels.
        return TenantSubscription { listeners -= listener }
    }

    /** Restores the saved tenants, then follows the sign-in state: reloads them on each sign-in, clears them on sign-out. */
    suspend fun warmup() {
        mutex.withLock {
            val space = LocalStore.space(SPACE)
            // JSON that doesn't parse becomes an empty list instead of failing warmup, and the
            // details below are handled the same way.
            tenants = space.readString(KEY_TENANTS)?.let { text ->
                runCatching { gson.fromJson<List<TenantListItemResp>>(text, object : TypeToken<List<TenantListItemResp>>() {}.type) }.getOrNull()
            }.orEmpty()
            details = space.readString(KEY_DETAILS)?.let { text ->
                runCatching { gson.fromJson<Map<String, TenantDetailResp>>(text, object : TypeToken<Map<String, TenantDetailResp>>() {}.type) }.getOrNull()
            }.orEmpty()
            // The saved id is restored as it was, even if it isn't among the restored tenants, in
            // which case currentTenant returns null until the next replace.
            currentTenantId = space.readString(KEY_CURRENT)
        }
        // If the auth capability or its login state can't be obtained, warmup ends after the
        // restore and nothing follows sign-in.
        val loginState = runCatching { Aster.resolve(AuthCapability::class.java)?.loginState() }.getOrNull() ?: return
        following?.cancel()
        following = scope.launch {
            loginState.collect { state ->
                if (state !is AuthLoginState.LoggedIn) {
                    // Any state other than LoggedIn clears through replace. The current id becomes
                    // null, the empty state is saved, and listeners hear of it if an id was
                    // current.
                    replace(emptyList(), emptyMap())
                } else {
                    // A failed refresh is only logged, so the collector keeps following later
                    // states and the previous tenants stay.
                    runCatching { refresh() }.onFailure { Quill.warn(TAG, it) { "Refresh tenants after sign-in failed." } }
                }
            }
        }
    }

    /** Loads the user's tenants and their details; the current tenant stays when still listed, else the first one is. */
    suspend fun refresh() {
        val api = ApiFactory.create(TenantCenterApi::class)
        val listResponse = api.authorizedTenantList()
        // A nonzero code throws IllegalStateException before any state changes, and errors from
        // the API calls propagate the same way.
        check(listResponse.code == 0) { "Tenant list returned code ${listResponse.code}: ${listResponse.message}" }
        // readTenantId maps a null id to "", so this drops items with a missing or blank id.
        val loaded = listResponse.data.orEmpty().filter { it.readTenantId().isNotBlank() }
        val ids = loaded.map { it.readTenantId() }
        val loadedDetails = if (ids.isEmpty()) {
            emptyMap()
        } else {
            // One request covers every id, joined with commas, e.g. ["7","9"] gives "7,9". Null
            // data gives an empty map.
            api.tenantDetails(ids.joinToString(",")).data.orEmpty().associateBy { it.readTenantId() }
        }
        replace(loaded, loadedDetails)
    }

    private suspend fun replace(loaded: List<TenantListItemResp>, loadedDetails: Map<String, TenantDetailResp>) {
        val ids = loaded.map { it.readTenantId() }
        val changed = mutex.withLock {
            val previous = currentTenantId
            tenants = loaded
            details = loadedDetails
            // The previous id is kept if it is still listed, otherwise the first listed id becomes
            // current, otherwise null. For example, a previous "9" with ids ["7","8"] becomes "7".
            currentTenantId = previous?.takeIf { it in ids } ?: ids.firstOrNull()
            // Saving inside the lock keeps the stored copy in step with memory when replace and
            // switchTenant run concurrently.
            save()
            // Only a change of current id counts. New details or a new list order for the same
            // current tenant notify nobody.
            previous != currentTenantId
        }
        if (changed) notifyChanged()
    }

    /** Makes [tenantId] current when the user has it. */
    suspend fun switchTenant(tenantId: String): Boolean {
        val changed = mutex.withLock {
            // Inside the inline withLock, this returns false from switchTenant and releases the
            // lock without saving.
            if (tenants.none { it.readTenantId() == tenantId }) return false
            val previous = currentTenantId
            currentTenantId = tenantId
            save()
            // Choosing the already current tenant still saves and returns true, but doesn't
            // notify.
            previous != tenantId
        }
        if (changed) notifyChanged()
        return true
    }

    private suspend fun save() {
        LocalStore.space(SPACE)
            .writeString(KEY_TENANTS, gson.toJson(tenants))
            .writeString(KEY_DETAILS, gson.toJson(details))
            .writeString(KEY_CURRENT, currentTenantId)
    }

    private fun notifyChanged() {
        // Listeners run later on the main thread in registration order, so they read whatever
        // state is current when the post runs.
        mainHandler.post { listeners.forEach { it() } }
    }
}
