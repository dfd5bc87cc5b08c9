/*
 * Keeps the tenant list and the selected tenant in memory and in key-value storage under
 * CURRENT_TENANT and TENANT_LIST, loading both when the object is first used. Callers add or
 * update tenants with saveTenant, wipe everything with clearAll, or pull the server's list with
 * refreshTenants, which merges it in and then asks CenterPubVM for details of each kept tenant.
 * Each change is written back through saveTenantList and saveCurrentTenant, and announced on
 * EventStreams as switch, list or refresh events. Three tenant ids are hidden from getValidTenants
 * and getCurrentTenant but can stay in the stored list.
 */
package com.brivelix.wuyouzd.comm

import event.TenantListEvent
import event.TenantSwitchEvent
import event.TenantsRefreshEvent
import api.UrlConfig
import app.log.XLogger
import app.util.JsonConfig
import com.brivelix.wuyouzd.App
import com.brivelix.wuyouzd.bean.response.TenantInfo
import com.brivelix.wuyouzd.bean.response.TenantInfoResp
import com.brivelix.wuyouzd.vm.AppVM
import com.brivelix.wuyouzd.vm.CenterPubVM
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.extensions.InstanceHolder
import config.AppConfig
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import startup.Initializer

object TenantConfigManager {

    /**
     * Lazy, so the application object is cast to App and asked for its ViewModelProvider only on
     * the first getAppVM call; the cast throws ClassCastException if the application is not an
     * App.
     */
    private val appVMLazy = lazy { createAppVM() }

    @Volatile
    private var currentTenant: TenantInfo? = null

    @Volatile
    private var tenants: MutableList<TenantInfo> = mutableListOf()

    /**
     * Matches exactly three ids. Such tenants are kept in the list but filtered out of
     * getValidTenants, and if one is current, getCurrentTenant reports null.
     */
    private val isSpecialTenant: (TenantInfo) -> Boolean = {
        val tenantId = it.tenantId
        tenantId == "182" || tenantId == "14000" || tenantId == "center-pub"
    }

    private fun createAppVM(): AppVM {
        return (AppConfig.application as App).getAppViewModelProvider().get(AppVM::class.java)
    }

    /**
     * Loading must come before removeCenterPubTenant, because the removal works on the loaded list
     * and writes it back only if a center-pub entry was found.
     */
    init {
        loadFromStorage()
        removeCenterPubTenant()
        XLogger.debug("TenantConfigManager", "TenantConfigManager initialized with ${tenants.size} tenants")
    }

    fun getAppVM(): AppVM {
        return appVMLazy.value
    }

    fun getValidTenants(): List<TenantInfo> {
        return tenants.filterNot {
            isSpecialTenant(it)
        }
    }

    /**
     * Returns false for input that fails isValid() and for any exception. A failure after the list
     * was changed does not undo that change.
     */
    @Synchronized
    fun saveTenant(
        tenantInfo: TenantInfo,
        setAsCurrent: Boolean = true,
        notify: Boolean = true
    ): Boolean {
        if (!tenantInfo.isValid()) {
            XLogger.error("TenantConfigManager", "Invalid tenant info: ${tenantInfo.tenantId}")
            return false
        }

        try {
            Initializer.initAll()

            // Tenants are matched by tenantId, so saving an id that is already present replaces
            // that entry instead of adding a duplicate.
            val existingIndex = tenants.indexOfFirst { it.tenantId == tenantInfo.tenantId }
            val isExisting = existingIndex >= 0
            // Read before currentTenant is replaced. It is null when nothing is selected or when
            // the current tenant is one of the special ids.
            val oldTenantId = getCurrentTenant()?.tenantId

            if (isExisting) {
                // The list stores what updateTimestamp() returns, while currentTenant below is set
                // to the argument itself.
                tenants[existingIndex] = tenantInfo.updateTimestamp()
                XLogger.debug("TenantConfigManager", "Tenant updated: ${tenantInfo.tenantId}")
            } else {
                tenants.add(tenantInfo.updateTimestamp())
                XLogger.debug("TenantConfigManager", "Tenant added: ${tenantInfo.tenantId}")
            }

            if (setAsCurrent) {
                currentTenant = tenantInfo
                saveCurrentTenant()
            }

            saveTenantList()

            // A switch event is sent only when the selected id actually changes. Example: current
            // "A", saving existing "B" gives UPDATE, saving unknown "C" gives ADD_NEW, and with no
            // current tenant the result is FIRST_TIME. Saving "A" again sends no switch event.
            if (notify && setAsCurrent && oldTenantId != tenantInfo.tenantId) {
                val switchType = when {
                    oldTenantId == null -> TenantSwitchEvent.SwitchType.FIRST_TIME
                    isExisting -> TenantSwitchEvent.SwitchType.UPDATE
                    else -> { TenantSwitchEvent.SwitchType.ADD_NEW }
                }
                EventStreams.post(TenantSwitchEvent(oldTenantId, tenantInfo, switchType))
            }

            val changeType = if (isExisting) TenantListEvent.ListChangeType.UPDATE else TenantListEvent.ListChangeType.ADD
            // Sent whenever notify is true, even if setAsCurrent is false. It carries a snapshot
            // copy of the list.
            if (notify) { EventStreams.post(TenantListEvent(changeType, tenantInfo, tenants.toList())) }
            return true

        } catch (e: Exception) {
            XLogger.error("TenantConfigManager", "Error adding/updating tenant: ${e.message}")
        }
        return false
    }

    @Synchronized
    fun clearAll() {
        XLogger.warn("TenantConfigManager", "Clearing all tenant data")

        currentTenant = null
        tenants.clear()

        // The storage keys are removed before Initializer.initAll runs, so initialisation sees no
        // stored tenant data.
        InstanceHolder.instance.remove("CURRENT_TENANT")
        InstanceHolder.instance.remove("TENANT_LIST")
        Initializer.initAll()
        EventStreams.post(TenantListEvent(TenantListEvent.ListChangeType.CLEAR))
    }

    fun refreshTenants() {
        // The merge runs in whatever callback AppVM.loadTenantList uses. Unlike saveTenant and
        // clearAll, it is not @Synchronized.
        getAppVM().loadTenantList {
            mergeRemoteTenants(it)
        }
    }

    /**
     * Merge remote tenants with local storage.
     * - Add new tenants that don't exist locally
     * - Update existing tenants if they exist remotely
     * - Remove local tenants that don't exist remotely
     * - If current tenant is removed, auto-switch to first valid tenant
     */
    private fun mergeRemoteTenants(remoteTenants: List<TenantInfo>) {
        var hasChanges = false

        // Step 1: Add new tenants and update existing ones
        for (remoteTenant in remoteTenants) {
            val existingIndex = tenants.indexOfFirst { it.tenantId == remoteTenant.tenantId }

            if (existingIndex == -1) {
                // New tenant, add it
                tenants.add(remoteTenant)
                XLogger.info("TenantConfigManager", "Merged new remote tenant: ${remoteTenant.tenantId}")
            } else {
                if (getCurrentTenant()?.tenantId == remoteTenant.tenantId) {
                    getCurrentTenant()?.updateFromRemote(remoteTenant)
                    // Writes the current tenant without refreshing the session, then the list
                    // entry with the same id is updated separately below.
                    saveCurrentTenant(false)
                }
                // Existing tenant, update it
                val localTenant = tenants[existingIndex]
                localTenant.updateFromRemote(remoteTenant)
                XLogger.info("TenantConfigManager", "Merged updated remote tenant: ${remoteTenant.tenantId}")
            }
            // Set for every remote entry, so any non-empty remote list causes the list to be saved
            // and a refresh event to be posted at the end.
            hasChanges = true
        }

        // Step 2: Remove local tenants that don't exist remotely
        val remoteTenantIdSet = remoteTenants.map(TenantInfo::tenantId).toSet()

        // Built from getValidTenants, so local tenants with special ids are never removed by the
        // merge, even if the server does not list them.
        val localTenantsToRemove = getValidTenants().filterNot { it.tenantId in remoteTenantIdSet }
        if (localTenantsToRemove.isNotEmpty()) {
            val currentTenantId = getCurrentTenant()?.tenantId
            localTenantsToRemove.forEach { tenants.removeAll { tenantId -> tenantId.tenantId == it.tenantId }  }
            XLogger.warn("TenantConfigManager", "Removed local tenants not in remote list: ${localTenantsToRemove.joinToString(",") { it.tenantId }}")

            // If current tenant is removed, auto-switch to first tenant
            if (currentTenantId != null && localTenantsToRemove.any { it.tenantId == currentTenantId }) {
                // Falls back to null when no valid tenant is left. saveCurrentTenant then removes
                // the stored key and still refreshes the session.
                currentTenant = getValidTenants().firstOrNull()
                saveCurrentTenant()
            }
            hasChanges = true
        }

        /* Step 3: Then refresh each tenant info */
        val oldTenants = tenants.toList()

        // Details are requested for every tenant left in the list, special ones included, whenever
        // the list is not empty. The results are applied later by applyDiffTenants.
        if (oldTenants.isNotEmpty()) {
            XLogger.warn("TenantConfigManager", "Local tenant list > remote tenant list, fetch diff tenant info")
            val vm = CenterPubVM()
            vm.fetchTenants(oldTenants.joinToString(",") { it.tenantId }) { results ->
                applyDiffTenants(results)
            }
        }
        /* Step 3.1: pick the first valid tenant if none is current */
        if (getCurrentTenant() == null && getValidTenants().isNotEmpty()) {
            // This runs before the CenterPubVM results arrive, so the chosen tenant may be updated
            // again by applyDiffTenants.
            currentTenant = getValidTenants()[0]
            saveCurrentTenant()
        }


        // check current tenant
        AppVM().onTenantChanged(getCurrentTenant(), null)
        // Save if there are changes
        if (hasChanges) {
            saveTenantList()

            // Post refresh event
            EventStreams.post(TenantsRefreshEvent())
        }
    }

    private fun applyDiffTenants(result: List<TenantInfoResp>) {
        for (remoteTenant in result) {
            // Matches by the response's tenantID turned into a string. Results with no matching
            // local tenant are ignored, so this step updates tenants but never adds them.
            tenants.find { it.tenantId == remoteTenant.tenantID.toString() }?.let { tenant ->
                if (getCurrentTenant()?.tenantId == remoteTenant.tenantID.toString()) {
                    getCurrentTenant()?.updateFromRemote(remoteTenant)
                    saveCurrentTenant(false)
                }
                tenant.updateFromRemote(remoteTenant)
                XLogger.info("TenantConfigManager", "Merged diff remote tenant: ${remoteTenant.tenantID}")
            }
        }
        // Saves and posts an event even when the result list is empty.
        saveTenantList()
        // Post refresh event
        EventStreams.post(TenantsRefreshEvent())
    }

    fun getCurrentTenant(): TenantInfo? {
        // Example: if the stored current tenant has id "center-pub", this returns null and
        // getCurrentTenantId returns "".
        return currentTenant?.takeIf { !isSpecialTenant(it) }
    }

    fun getCurrentGatewayUrl(): String {
        // The system property "backend.url" points every tenant gateway elsewhere (the stand-in).
        return System.getProperty("backend.url") ?: getCurrentTenant()?.getFormattedGatewayUrl() ?: ""
    }

    fun getCurrentTenantId(): String {
        return getCurrentTenant()?.tenantId ?: ""
    }

    fun findTenant(tenantId: String): TenantInfo? {
        return tenants.find { it.tenantId == tenantId }
    }

    fun loadFromStorage() {
        try {
            // currentTenant is set from storage without the special-id check; that filtering
            // happens only when it is read through getCurrentTenant.
            InstanceHolder.instance.getString("CURRENT_TENANT", null)?.let {
                currentTenant = try {
                    JsonConfig.json.decodeFromString(TenantInfo.serializer(), it)
                } catch (e: SerializationException) {
                    XLogger.error("SerializationUtils", "Failed to deserialize ${TenantInfo::class.simpleName}; error: ${e.message}")
                    null
                }
                XLogger.debug("TenantConfigManager", "Current tenant loaded: ${getCurrentTenant()}")
            }


            val tenantListJson = InstanceHolder.instance.getString("TENANT_LIST", null)
            if (tenantListJson != null) {
                XLogger.info("TenantConfigManager", "Loading tenant list from SP, data: $tenantListJson")
                val loadedTenants = try {
                    JsonConfig.json.decodeFromString(ListSerializer(TenantInfo.serializer()), tenantListJson)
                } catch (e: SerializationException) {
                    XLogger.error("SerializationUtils", "Failed to deserialize ${List::class.simpleName}; error: ${e.message}")
                    // A list that cannot be decoded becomes empty and replaces the in-memory list,
                    // while a decode failure for the current tenant leaves currentTenant null.
                    null
                } ?: emptyList()
                tenants.clear()
                tenants.addAll(loadedTenants)
                XLogger.debug("TenantConfigManager", "Tenant list loaded with ${tenants.size} tenants")
            }
        } catch (e: Exception) {
            XLogger.error("TenantConfigManager", "Error loading tenant data: ${e.message}")
            // Any other error wipes both stored keys and posts a CLEAR list event.
            clearAll()
        }
    }

    fun hasNoTenants(): Boolean {
        return getValidTenants().isEmpty()
    }

    fun removeCenterPubTenant() {
        // Uses the iterator's remove so that entries can be deleted while traversing the list.
        // Only the list is changed here; a center-pub currentTenant is left as it is.
        val iterator = tenants.iterator()
        var modified = false
        while (iterator.hasNext()) {
            val tenant = iterator.next()
            if (tenant.tenantId == "center-pub") {
                iterator.remove()
                modified = true
                XLogger.info("TenantConfigManager", "Patched: Removed center pub tenant ${tenant.tenantId}")
            }
        }

        if (modified) {
            saveTenantList()
        }
    }


    fun saveCurrentTenant(refreshSession:Boolean = true) {
        // When the current tenant is missing or has a special id, the stored key is removed rather
        // than written.
        getCurrentTenant()?.let { tenant ->
            val serialized = try {
                JsonConfig.json.encodeToString(TenantInfo.serializer(), tenant)
            } catch (e: SerializationException) {
                XLogger.error("SerializationUtils", "Failed to serialize ${TenantInfo::class.simpleName}; error: ${e.message}")
                null
            }
            val saved = InstanceHolder.instance.putString("CURRENT_TENANT", serialized)
            if (!saved) {
                XLogger.error(
                    "TenantConfigManager",
                    "Failed to save current tenant"
                )
            } else {
                XLogger.debug("TenantConfigManager", "Current tenant saved: ${tenant.tenantId}")
            }
        } ?: run {
            InstanceHolder.instance.remove("CURRENT_TENANT")
            XLogger.debug("TenantConfigManager", "Current tenant cleared")
        }
        // By default a change of tenant reloads user data, and the base URL override stays empty
        // until the new tenant's system URLs answer (AppVM.onTenantChanged).
        if (refreshSession) {
            UserManager2.reloadUserData()
            UrlConfig.setCustomBaseUrl("")
            getAppVM().onTenantChanged(getCurrentTenant(), null)
        }
    }

    fun saveTenantList() {
        // Serialises the live list, special-id tenants included, so they survive a restart.
        val tenantList = tenants
        val serialized = try {
            JsonConfig.json.encodeToString(ListSerializer(TenantInfo.serializer()), tenantList)
        } catch (e: SerializationException) {
            XLogger.error("SerializationUtils", "Failed to serialize ${tenantList::class.simpleName}; error: ${e.message}")
            null
        }
        val saved = InstanceHolder.instance.putString(
            "TENANT_LIST", serialized
        )

        if (!saved) {
            XLogger.error(
                "TenantConfigManager",
                "Failed to save tenant list"
            )
        } else {
            XLogger.debug(
                "TenantConfigManager",
                "Tenant list saved with ${tenants.size} tenants"
            )
        }
    }
}
