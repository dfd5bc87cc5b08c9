/*
 * Serializable request body carrying a course video's playback progress; every field defaults to
 * null.
 */
package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

@Serializable
data class CourseVideoProgressReq(
    val videoId: Long? = null,//课程视频ID
    val progress: Long? = null,//进度
    val id: Long? = null,//进度记录id
)
