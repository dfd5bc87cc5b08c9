/*
 * Holds one sign-in entry's reward data as a parcelable, serializable bean, with helpers that turn
 * the numeric reward type into a display amount and a label.
 */
package com.brivelix.wuyouzd.bean.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**签到项*/
@Parcelize
@Serializable
data class SignInScoreInfo(
        val id: Long?,
        val continuityDays: Int?,
        val rewardExperience: Int?,
        val rewardPoints: Int?,
        val rewardType: Int?,
        val status: Int?,
        var doSign: Int? = 0,
        var date:Long?=null//签到时间
): Parcelable {

    /**
     * True only when status is exactly 0; a null status counts as disabled.
     */
    fun enable():Boolean{
        return status == 0
    }
    /**
     * Type 1 shows rewardPoints and type 2 shows rewardExperience; type 3, other or null types,
     * and a null amount all give an empty string.
     */
    fun getRewardCount():String{
        var rewardCount=""
        when (rewardType) {
            1 -> {
                rewardCount=rewardPoints?.toString() ?: ""
            }
            2 -> {
                rewardCount=rewardExperience?.toString() ?: ""
            }
        }
        return rewardCount
    }
    fun getRewardTypeName():String{
        var rewardTypeStr=""
        when (rewardType) {
            1 -> {
                rewardTypeStr="悦豆"
            }
            2 -> {
                rewardTypeStr="成长值"
            }
            3 -> {
                rewardTypeStr="福利券"
            }
        }
        return rewardTypeStr
    }
}
