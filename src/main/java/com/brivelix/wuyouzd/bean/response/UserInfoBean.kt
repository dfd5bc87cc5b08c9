/*
 * Holds a user's profile as read by kotlinx.serialization. Every field except centerPub is
 * nullable. The computed properties derive role and ownership flags from the raw ids and user
 * type.
 */
package com.brivelix.wuyouzd.bean.response

import config.StoreRole

/**
 * centerPub is the only field with a default, so it falls back to false when the input omits it.
 */
@kotlinx.serialization.Serializable
data class UserInfoBean(
    var id: Long?,
    var brivelixUnionid: String?,
    var nickname: String?,
    var avatar: String?,
    var mobile: String?,
    var sex: Int?,
    var points: Int?,
    var experience: Int?,
    var level: LevelInfo?,
    //分销员开关
    var brokerageEnabled: Boolean?,
    var userType: Int?,
    var storeId: Long?,
    var companyId: Long?,
    var companyName: String?,
    var transactionAmount: Int?,
    var orders: Int?, //订单数
    var welfares: Int?, //抽福次数
    var liveWatchDuration: Int?, //看直播累计时长
    var createTime: String?, //注册时间
    var registerTime: String?, //注册时间
    var lastOrderTime: String?,  //最新订单时间
    var lastLiveWatchTime: String?, //看直播最新时间
    var status: String?, //用户状态
    var starLevel: String?, //星级
    var starLevelId: Long?,
    var bossId: Long?,
    var bossName: String?,
    var jpushId: String?,
    var expireTime: Long?,
    var memberDisplayName: String?,
    val isActive: Long?,
    var centerPub: Boolean = false,
    val growthValue: Int?
) : Cloneable {

    /**
     * Object.clone makes a shallow copy, so the copy and the original share the same level object.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    // Falls back to the creation time when no registration time is set
    val registerTimeOpt get() = registerTime ?: createTime

    /**
     * This is recomputed on every read, so it follows later changes to userType.
     */
    val storeRole get() = StoreRole.fromValue(userType)

    /**
     * A null bossId counts as 0, so null, zero and negative ids all give false. For example,
     * bossId = 7 gives true.
     */
    val isBoss get() = (bossId ?: 0L) > 0L

    /**
     * This uses the same null-as-zero rule as isBoss, applied to companyId.
     */
    val isCompanyManager get() = (companyId ?: 0L) > 0L
}
