/*
 * Gives the domain-level view of community identity, with the same operations as the network
 * source plus refreshCurrentUser. Most calls return a CommunityIdentityResult of a domain type
 * rather than a raw response. Asset confirm and rebind have their own result types, and
 * refreshCurrentUser reports only success or failure as a Boolean.
 */
package com.brivelix.community.impl.repository

import com.brivelix.community.impl.domain.community.CommunityAssetDisplay
import com.brivelix.community.impl.domain.community.CommunityConfirmResult
import com.brivelix.community.impl.domain.community.CommunityIdentityResult
import com.brivelix.community.impl.domain.community.CommunityMobileBinding
import com.brivelix.community.impl.domain.community.CommunityMobileVerification
import com.brivelix.community.impl.domain.community.CommunityRebindResult

interface CommunityIdentityRepository {
    suspend fun checkMobileBinding(): CommunityIdentityResult<CommunityMobileBinding>
    suspend fun refreshCurrentUser(): Boolean
    suspend fun sendSmsCode(mobile: String): CommunityIdentityResult<Unit>
    suspend fun bindWithSms(mobile: String, code: String): CommunityIdentityResult<CommunityMobileVerification>
    suspend fun bindWithJVerify(token: String): CommunityIdentityResult<CommunityMobileVerification>
    suspend fun loadAsset(recordId: Long): CommunityIdentityResult<CommunityAssetDisplay>
    suspend fun confirmAsset(recordId: Long): CommunityConfirmResult
    suspend fun rebindAsset(recordId: Long): CommunityRebindResult
}
