package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

//积分记录
@Serializable
data class PointRecordInfo(
    val changeNum:Int?,
    val changePoints:Int?,
    val createTime:Long?,
    val id:Int?,
    val nickName:String?,
    val remarks:String?,
    val source:Int?,
    val taskId:Int?,
    val type:Int?,
    val userId:Long?,
)
