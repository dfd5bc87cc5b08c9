package com.brivelix.user.impl.model.transmit.resp

import com.google.gson.annotations.SerializedName

/**
 * 用户中心接口响应（网络传输模型）。
 */
data class UserMineProfileResp(
    // 用户基础资料
    @SerializedName("id") val id: Long?,
    @SerializedName("avatar") val avatar: String?,
    @SerializedName("nickname") val nickname: String?,
    @SerializedName("mobile") val mobile: String?,
    // 原始命名为 brivelixUnionid
    @SerializedName("brivelixUnionid") val brivelixUnionId: String?,
    @SerializedName("points") val points: Int?,
    @SerializedName("point") val point: Int?,
    @SerializedName("welfares") val welfares: Int?,
    // 用户类型/组织上下游字段
    @SerializedName("userType") val userType: Int?,
    @SerializedName("storeId") val storeId: Long?,
    @SerializedName("customerServicePhone") val customerServicePhone: String?,
    @SerializedName("bossId") val bossId: Long?,
    @SerializedName("companyId") val companyId: Long?,
    @SerializedName("supervisorId") val supervisorId: Long?,
    // 时间字段
    @SerializedName("registerTime") val registerTime: String?,
    @SerializedName("createTime") val createTime: String?,
    @SerializedName("memberDisplayName") val memberDisplayName: String?,
    @SerializedName("storeAddress") val storeAddress: String? = null,
    @SerializedName("storeManagerAvatar") val storeManagerAvatar: String? = null,
    @SerializedName("storeManagerNickname") val storeManagerNickname: String? = null,
    @SerializedName("tenantUserInfo") val tenantUserInfo: String? = null,
    @SerializedName("storeAgentUrl") val storeAgentUrl: String? = null
)
