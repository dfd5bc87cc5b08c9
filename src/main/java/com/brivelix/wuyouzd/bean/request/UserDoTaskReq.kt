package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

/**
 * 完成任务
 * @param taskId 任务id
 */
@Serializable
data class UserDoTaskReq(val taskId: Long) : BaseReq()
