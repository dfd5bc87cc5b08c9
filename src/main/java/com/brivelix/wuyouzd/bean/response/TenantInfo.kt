/*
 * Holds a serializable tenant record that is built from a QR-code extra or merged with remote
 * data. The name, logo and gateway URL are mutable and take incoming values only when those values
 * are non-null. The update time changes only through a copy.
 */
package com.brivelix.wuyouzd.bean.response

import com.brivelix.wuyouzd.bean.other.QrCodeEnvExtra
import kotlinx.serialization.Serializable

/**
 * 商户信息数据类
 * 用于存储从二维码或API获取的商户配置信息
 */
@Serializable
data class TenantInfo(
    val tenantId: String,                    // 商户id
    var tenantName: String?,                // 商户名称
    var tenantLogo: String?,                // 商户Logo
    val storeId: String?,                   // 门店id
    private var gatewayUrl: String?,        // 网关地址
    val description: String = "",           // 商户描述
    val createTime: Long = System.currentTimeMillis(),      // 创建时间
    val updateTime: Long = System.currentTimeMillis()       // 更新时间
) {
    companion object {
        /**
         * 从QrCodeEnvExtra创建TenantInfo
         */
        fun fromQrCodeExtra(extra: QrCodeEnvExtra): TenantInfo {
            // A missing tenantId or host becomes an empty string, so the resulting instance fails
            // isValid.
            return TenantInfo(
                tenantId = extra.tenantId ?: "",
                tenantName = extra.getTenantName(),
                tenantLogo = extra.tenantLogo,
                storeId = null,
                gatewayUrl = extra.host ?: "",
                description = "",
                createTime = System.currentTimeMillis(),
                updateTime = System.currentTimeMillis()
            )
        }
    }

    /**
     * 格式化网关地址
     */
    fun getFormattedGatewayUrl(): String {
        val url = gatewayUrl ?: ""
        return if (!url.startsWith("http://") && !url.startsWith("https://")) {
            "https://$url"
        } else {
            url
        }
    }

    /**
     * 验证商户信息是否完整
     */
    fun isValid(): Boolean {
        return tenantId.isNotEmpty() && !gatewayUrl.isNullOrEmpty()
    }

    /**
     * 更新商户信息
     */
    fun updateFromRemote(tenantInfo: TenantInfo) {
        // A null incoming field keeps the current value, so a remote update can never clear a
        // field.
        tenantName = tenantInfo.tenantName ?: tenantName
        tenantLogo = tenantInfo.tenantLogo ?: tenantLogo
        gatewayUrl = tenantInfo.gatewayUrl ?: gatewayUrl
    }

    /**
     * Returns a new instance, and the receiver keeps its old updateTime.
     */
    fun updateTimestamp() : TenantInfo {
        return copy(updateTime = System.currentTimeMillis())
    }

    fun updateFromRemote(tenantInfo : TenantInfoResp){
        tenantName = tenantInfo.tenantName?: tenantName
        tenantLogo = tenantInfo.tenantLogo?: tenantLogo
        // The response's domain maps onto gatewayUrl.
        gatewayUrl = tenantInfo.domain?: gatewayUrl
    }
}
