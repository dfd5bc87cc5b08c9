/*
 * Implements CommunityIdentityNetworkDataSource by forwarding each call to a CenterPubApi and
 * converting what comes back. Mobile binding works either with a token (jVerifyBind) or with a
 * mobile and SMS code pair (smsBind); nothing here ties smsBind to an earlier sendSmsCode call.
 * The asset methods all take a record id. Every method builds a request or passes its arguments
 * directly, awaits the suspend API call, and maps the ApiResponse through the private
 * toApiResponse extension. No state is kept besides the api reference.
 */
package com.brivelix.community.impl.repository

import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.community.impl.bean.request.CommunityJVerifyBindMobileReq
import com.brivelix.community.impl.bean.request.CommunityRecordIdReq
import com.brivelix.community.impl.bean.request.CommunitySendSmsCodeReq
import com.brivelix.community.impl.bean.request.CommunitySmsBindMobileReq
import com.brivelix.community.impl.bean.response.CommunityAssetConfirmResp
import com.brivelix.community.impl.bean.response.CommunityAssetRebindResp
import com.brivelix.community.impl.bean.response.CommunityDeactivateAssetResp
import com.brivelix.community.impl.bean.response.CommunityMobileBindResp
import com.brivelix.community.impl.bean.response.CommunityMobileBindingResp
import com.brivelix.community.impl.network.api.CenterPubApi
import com.brivelix.community.impl.network.api.centerPubApiService

/**
 * The api defaults to the shared centerPubApiService instance; passing another CenterPubApi
 * redirects every call below.
 */
internal class CenterPubCommunityIdentityDataSource(
    private val api: CenterPubApi = centerPubApiService,
) : CommunityIdentityNetworkDataSource {

    override suspend fun jVerifyBind(token: String): CommunityApiResponse<CommunityMobileBindResp?> {
        val response = api.communityJVerifyBindMobile(CommunityJVerifyBindMobileReq(token = token))
        return response.toApiResponse()
    }

    /**
     * The mobile is passed positionally to CommunitySendSmsCodeReq, and the result carries only a
     * nullable Boolean, not binding data.
     */
    override suspend fun sendSmsCode(mobile: String): CommunityApiResponse<Boolean?> {
        val response = api.sendCommunitySmsCode(CommunitySendSmsCodeReq(mobile))
        return response.toApiResponse()
    }

    override suspend fun smsBind(
        mobile: String,
        code: String,
    ): CommunityApiResponse<CommunityMobileBindResp?> {
        val response = api.communitySmsBindMobile(CommunitySmsBindMobileReq(mobile, code))
        return response.toApiResponse()
    }

    override suspend fun checkMobileBinding(): CommunityApiResponse<CommunityMobileBindingResp?> {
        val response = api.checkCommunityMobileBinding()
        return response.toApiResponse()
    }

    /**
     * Unlike confirmAsset and rebindAsset, this sends the record id as a bare Long rather than
     * inside a CommunityRecordIdReq.
     */
    override suspend fun getDeactivateAsset(
        recordId: Long,
    ): CommunityApiResponse<CommunityDeactivateAssetResp?> {
        val response = api.getCommunityDeactivateAsset(recordId)
        return response.toApiResponse()
    }

    override suspend fun confirmAsset(
        recordId: Long,
    ): CommunityApiResponse<CommunityAssetConfirmResp?> {
        val response = api.confirmCommunityAsset(CommunityRecordIdReq(recordId))
        return response.toApiResponse()
    }

    override suspend fun rebindAsset(
        recordId: Long,
    ): CommunityApiResponse<CommunityAssetRebindResp?> {
        val response = api.rebindCommunityAsset(CommunityRecordIdReq(recordId))
        return response.toApiResponse()
    }

    /**
     * Copies code and data unchanged and takes msg from getMsg(). The result is typed with T? so
     * that each caller's nullable return type accepts the data as is.
     */
    private fun <T> ApiResponse<T>.toApiResponse(): CommunityApiResponse<T?> {
        return CommunityApiResponse(
            code = code,
            msg = getMsg(),
            data = data,
        )
    }
}
