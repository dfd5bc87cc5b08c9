/*
 * Wraps a server-issued OSSToken as the credential provider that the Alibaba OSS SDK queries for
 * temporary STS credentials.
 */
package com.brivelix.wuyouzd.bean.request

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.brivelix.wuyouzd.bean.response.OSSToken
import kotlinx.serialization.Serializable

@Serializable
class STSGetter(val ossToken: OSSToken) : OSSFederationCredentialProvider() {

    /**
     * Builds a new token from the stored fields on each call, so it keeps returning the same
     * credentials.
     */
    override fun getFederationToken(): OSSFederationToken {
        return OSSFederationToken(
            ossToken.accessKeyId,
            ossToken.accessKeySecret,
            ossToken.securityToken,
            ossToken.expiration
        )
    }
}
