package com.brivelix.wuyouzd.ui.fragment

import com.brivelix.wuyouzd.bean.response.TenantInfo
import java.util.Comparator

class TenantIdComparator(private val targetId: String) : Comparator<TenantInfo> {

    // Entries whose tenant id equals targetId sort first
    override fun compare(first: TenantInfo, second: TenantInfo): Int {
        // Arguments are swapped because false sorts before true: a match versus a non-match gives
        // -1.
        return compareValues(second.tenantId == targetId, first.tenantId == targetId)
    }
}
