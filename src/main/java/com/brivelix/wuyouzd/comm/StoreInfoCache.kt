/*
 * Caches store details in a map keyed by "<tenantId>_<storeId>". The map is restored from the JSON
 * string stored under "sp_key_store_cache" when the object is first used, and the whole map is
 * re-encoded and rewritten on every put. Lookups for the current store combine the active tenant
 * ID with the logged-in user's storeId.
 */
package com.brivelix.wuyouzd.comm

import app.log.XLogger
import app.util.JsonConfig
import com.brivelix.wuyouzd.bean.response.StoreInfoResp
import com.meldatra.libbase.extensions.InstanceHolder
import kotlinx.serialization.SerializationException
import kotlinx.serialization.serializer

object StoreInfoCache {

    var cache: HashMap<String, StoreInfoResp> = HashMap()

    /**
     * Unreadable stored JSON is logged and replaced by an empty map, so startup never fails on a
     * bad cache.
     */
    init {
        val data: String? = InstanceHolder.getInstance().getString("sp_key_store_cache", null)
        var stored: HashMap<String, StoreInfoResp>? = null
        if (data != null) {
            stored = try {
                JsonConfig.json.decodeFromString(serializer<HashMap<String, StoreInfoResp>>(), data)
            } catch (e: SerializationException) {
                XLogger.error("SerializationUtils", "Failed to deserialize ${HashMap::class.simpleName}; error: ${e.message}")
                null
            }
        }
        cache = stored ?: HashMap()
    }

    fun getCurrentStoreInfo(): StoreInfoResp? {
        // Kotlin string concatenation turns a null storeId into the text "null", so with no user
        // info the key becomes e.g. "t1_null" and nothing is found.
        return cache[TenantConfigManager.getCurrentTenantId() + "_" + UserManager2.user.userInfo?.storeId]
    }

    fun getStoreInfo(tenantId: String?, storeId: Long): StoreInfoResp? {
        // For tenantId "t1" and storeId 42 the key is "t1_42". A null tenantId gives "null_42".
        return cache[tenantId + "_" + storeId]
    }

    fun putStoreInfo(storeInfo: StoreInfoResp) {
        // A store with a null id is filed under storeId 0, for example "t1_0". The current tenant
        // is used, not a tenant carried by the store.
        cache[TenantConfigManager.getCurrentTenantId() + "_" + (storeInfo.id ?: 0L)] = storeInfo
        val data: String? = try {
            JsonConfig.json.encodeToString(serializer<HashMap<String, StoreInfoResp>>(), cache)
        } catch (e: SerializationException) {
            XLogger.error("SerializationUtils", "Failed to serialize ${cache::class.simpleName}; error: ${e.message}")
            null
        }
        // Persists the full map after each put. If encoding failed, null is passed in place of
        // JSON while the in-memory entry stays.
        InstanceHolder.getInstance().putString("sp_key_store_cache", data)
    }
}
