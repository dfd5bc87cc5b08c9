/*
 * Analytics event payload for binding a store, where the store name may be null.
 */
package analytics.event

data class BindStoreEvent(
    val storeId: String,
    val storeName: String?,
)
