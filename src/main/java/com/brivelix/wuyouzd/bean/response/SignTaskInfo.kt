/*
 * Holds a serializable, parcelable task record with nullable reward fields, and builds a reward
 * label whose amount and unit depend on the reward type code.
 */
package com.brivelix.wuyouzd.bean.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class SignTaskInfo(
    val id: Long?,
    val taskName: String?,
    val taskIcon: String?,
    val pageUrl: String?,
    val taskRewardType: Int?,
    val finishCount: Int?,
    val rewardPoint: Int?,
    val residueCount: Int? = null,
    val rewardCoupons: Int? = null,
    val sort: Int?
) : Parcelable{
    /**
     * Types 1 and 2 both show rewardPoint, each with its own unit suffix, and type 3 shows
     * rewardCoupons instead.
     */
    fun getTextWithRewardType():String{

        if(taskRewardType == 1){
            return "+$rewardPoint"+"悦豆"
        }else if(taskRewardType == 2){
            return "+$rewardPoint"+"成长值"
        }else if(taskRewardType == 3){
            return  "+$rewardCoupons"+"福利券"
        }
        // A null type, or any code other than 1 to 3, yields an empty label.
        return ""
    }
}
