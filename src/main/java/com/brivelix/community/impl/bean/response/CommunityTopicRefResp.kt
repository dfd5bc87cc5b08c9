/*
 * Brief topic reference of id, name and integer status, each left null when the JSON omits it.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

data class CommunityTopicRefResp(
    @SerializedName("topicId")
    val topicId: Long? = null,
    @SerializedName("topicName")
    val topicName: String? = null,
    @SerializedName("status")
    val status: Int? = null,
)
