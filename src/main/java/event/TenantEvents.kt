package event

import com.brivelix.wuyouzd.bean.response.TenantInfo

/** The current tenant changed (posted by TenantConfigManager.saveTenant). */
class TenantSwitchEvent(
    val oldTenantId: String?,
    val tenantInfo: TenantInfo,
    val switchType: SwitchType,
) {
    enum class SwitchType { FIRST_TIME, UPDATE, ADD_NEW }
}

/** The stored tenant list changed. */
class TenantListEvent(
    val changeType: ListChangeType,
    val tenantInfo: TenantInfo? = null,
    val tenants: List<TenantInfo> = emptyList(),
) {
    enum class ListChangeType { ADD, UPDATE, CLEAR }
}

/** The tenant list was merged with the server's. */
class TenantsRefreshEvent
