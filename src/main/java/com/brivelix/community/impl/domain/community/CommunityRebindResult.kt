/*
 * Outcome of a rebind: success with a record id, failure with an optional code, or an unknown
 * identity error.
 */
package com.brivelix.community.impl.domain.community

sealed class CommunityRebindResult {
    data class Success(val recordId: Long) : CommunityRebindResult()
    data class Failed(val code: Int?) : CommunityRebindResult()
    data class Unknown(val error: CommunityIdentityError) : CommunityRebindResult()
}
