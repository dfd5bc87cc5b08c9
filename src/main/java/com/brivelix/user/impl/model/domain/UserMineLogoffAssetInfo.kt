package com.brivelix.user.impl.model.domain

/** What an account logoff would end, summed over the user's tenants; times in milliseconds, 0 when none. */
data class UserMineLogoffAssetInfo(
    val unfinishedOrderTotal: Int,
    val unfinishedOrderTenantNames: List<String>,
    val earliestDeactivateTime: Long,
    val lastFinishedOrderTime: Long,
    val pointsTotal: Int,
    val welfareCouponTotal: Int,
    val coolDownDays: Int,
)
