package com.brivelix.wuyouzd.bean.response

import android.net.Uri
import app.log.XLogger
import app.util.JsonConfig
import com.brivelix.wuyouzd.bean.other.QrCodeEnvExtra
import com.meldatra.libbase.extensions.toByteArray as base64Decode
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable

@Serializable
data class TenantQrCodeData(
    var tenantId: String,
    var storeId: String?,
    var gatewayUrl: String,
    var tenantName: String? = null,
    var tenantLogo: String? = null,
    var description: String? = null,
    var dataInfo: String? = null,
    var timestamp: Long? = null
) {

    // 验证二维码数据有效性
    fun isValid(): Boolean {
        // Only these two fields are checked; storeId may be null.
        return tenantId.isNotEmpty() &&  gatewayUrl.isNotEmpty()
    }

    // 转换为TenantInfo
    fun toTenantInfo(): TenantInfo {
        // Null name and description get placeholder text. last_access is always now, but timestamp
        // keeps the scanned value when present.
        return TenantInfo(
            tenantId = tenantId,
            tenantName = tenantName ?: "租户$tenantId",
            tenantLogo = tenantLogo,
            storeId = storeId,
            gatewayUrl = gatewayUrl,
            description = description ?: "通过二维码添加的租户",
            createTime = timestamp ?: System.currentTimeMillis(),
            updateTime = System.currentTimeMillis()
        )
    }

    fun updateFromRemote(tenantInfo: TenantInfoResp) {
        // Non-null remote values win, with appClientName preferred over tenantName. Null remote
        // fields keep the current values.
        tenantName = tenantInfo.appClientName ?: tenantInfo.tenantName ?: tenantName
        tenantLogo = tenantInfo.tenantLogo ?: tenantLogo
        gatewayUrl = tenantInfo.domain ?: gatewayUrl
    }

    companion object {
        /**
         * The function `fromUri` parses a URI to extract tenant information and returns a
         * TenantQrCodeData object or null if the information is incomplete.
         * 
         * @param uri The parameter `uri` is a String that represents a Uniform Resource Identifier (URI).
         * It is used to extract query parameters such as "tenantid", "userId", "description",
         * "dataInfo", "timestamp" and the Base64-encoded JSON "extra", which supplies the host,
         * tenant name and tenant logo.
         * @return The function `fromUri` returns a `TenantQrCodeData?` object.
         */
        fun fromUri(uri: String?): TenantQrCodeData? {
            if(uri.isNullOrEmpty()) return null
            return try {
                val mUri = Uri.parse(uri)
                // The "tenantid" query parameter becomes storeId, while "userId" (read below)
                // becomes tenantId. Both are required, and a missing one returns null.
                val userId = mUri.getQueryParameter("tenantid") ?: return null
                val extraJson = (mUri.getQueryParameter("extra") ?: "").base64Decode()?.decodeToString() ?: ""
                val extra = try {
                    JsonConfig.json.decodeFromString(QrCodeEnvExtra.serializer(), extraJson)
                } catch (e: SerializationException) {
                    XLogger.error(
                        "SerializationUtils",
                        "Failed to deserialize ${QrCodeEnvExtra::class.simpleName}; error: ${e.message}"
                    )
                    null
                }
                XLogger.debug("TenantQrCodeData","fromUri extra: $extra")
                // A missing or undecodable extra, or one without a host, rejects the whole URI.
                // This is what makes extra.host!! below non-null.
                if (extra == null || extra?.host == null) return null
                val tenantId = mUri.getQueryParameter("userId") ?: return null
                val description = mUri.getQueryParameter("description")
                val dataInfo = mUri.getQueryParameter("dataInfo")
                // A missing or non-numeric timestamp falls back to the current time, so the result
                // always carries one.
                val timestamp = mUri.getQueryParameter("timestamp")?.toLongOrNull() ?: System.currentTimeMillis()
                TenantQrCodeData(
                    tenantId = userId,
                    storeId = tenantId,
                    gatewayUrl = extra.host!!,
                    tenantName = extra.getTenantName(),
                    tenantLogo = extra.tenantLogo,
                    description = description,
                    dataInfo = dataInfo,
                    timestamp = timestamp
                )
            } catch (e: Exception) {
                // Any other exception thrown while parsing is logged and mapped to null, so
                // callers see null for every rejected input.
                XLogger.error("TenantQrCodeData","fromUri error: ${e.message}")
                null
            }
        }
    }
}
