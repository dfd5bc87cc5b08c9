/*
 * Serializable sign-in response with remedy count, daily sign-in records and task info, all
 * nullable.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
data class UserSignResp(
    val residueRemedyNumber: Int?,
    val signInRecordInfo: List<SignDailyRecordInfo>?,
    val dailyTaskInfo: List<SignTaskInfo>?,
)
