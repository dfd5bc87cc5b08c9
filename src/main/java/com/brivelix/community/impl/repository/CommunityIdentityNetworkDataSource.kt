/*
 * Declares the network calls behind community identity: checking and binding a mobile number, and
 * handling deactivation asset records. Binding has two paths, a mobile number with an SMS code or
 * a single token. Every call returns a CommunityApiResponse whose payload is nullable, so whoever
 * uses these results must handle a missing body even when the call succeeds.
 */
package com.brivelix.community.impl.repository

import com.brivelix.community.impl.bean.response.CommunityAssetConfirmResp
import com.brivelix.community.impl.bean.response.CommunityAssetRebindResp
import com.brivelix.community.impl.bean.response.CommunityDeactivateAssetResp
import com.brivelix.community.impl.bean.response.CommunityMobileBindResp
import com.brivelix.community.impl.bean.response.CommunityMobileBindingResp

interface CommunityIdentityNetworkDataSource {
    suspend fun checkMobileBinding(): CommunityApiResponse<CommunityMobileBindingResp?>
    suspend fun sendSmsCode(mobile: String): CommunityApiResponse<Boolean?>
    suspend fun smsBind(mobile: String, code: String): CommunityApiResponse<CommunityMobileBindResp?>
    suspend fun jVerifyBind(token: String): CommunityApiResponse<CommunityMobileBindResp?>
    suspend fun getDeactivateAsset(recordId: Long): CommunityApiResponse<CommunityDeactivateAssetResp?>
    suspend fun confirmAsset(recordId: Long): CommunityApiResponse<CommunityAssetConfirmResp?>
    suspend fun rebindAsset(recordId: Long): CommunityApiResponse<CommunityAssetRebindResp?>
}
