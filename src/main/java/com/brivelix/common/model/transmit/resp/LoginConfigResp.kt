/*
 * Gson response model with one optional version code per distribution channel, where
 * reviewVersionFor maps a channel key to its field.
 */
package com.brivelix.common.model.transmit.resp

import com.google.gson.annotations.SerializedName

data class LoginConfigResp(
    @SerializedName("androidVersionCode")
    val androidVersionCode: Long? = null,
    @SerializedName("honorVersionCode")
    val honorVersionCode: Long? = null,
    @SerializedName("huaweiVersionCode")
    val huaweiVersionCode: Long? = null,
    @SerializedName("xiaomiVersionCode")
    val xiaomiVersionCode: Long? = null,
    @SerializedName("oppoVersionCode")
    val oppoVersionCode: Long? = null,
    @SerializedName("vivoVersionCode")
    val vivoVersionCode: Long? = null,
    @SerializedName("baiduVersionCode")
    val baiduVersionCode: Long? = null,
    @SerializedName("yingyongbaoVersionCode")
    val yingyongbaoVersionCode: Long? = null,
    @SerializedName("lenovoVersionCode")
    val lenovoVersionCode: Long? = null
) {
    /**
     * Some keys differ from the field names, such as "yyb" for yingyongbaoVersionCode and
     * "official" for androidVersionCode. An unknown channel and a field missing from the JSON both
     * return null, so a caller cannot tell them apart.
     */
    fun reviewVersionFor(channel: String): Long? = when (channel) {
        "huawei" -> huaweiVersionCode
        "xiaomi" -> xiaomiVersionCode
        "oppo" -> oppoVersionCode
        "vivo" -> vivoVersionCode
        "honor" -> honorVersionCode
        "lenovo" -> lenovoVersionCode
        "yyb" -> yingyongbaoVersionCode
        "baidu" -> baiduVersionCode
        "official" -> androidVersionCode
        else -> null
    }
}
