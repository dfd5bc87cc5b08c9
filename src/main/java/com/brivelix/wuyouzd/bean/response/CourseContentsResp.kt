/*
 * Describes one course video entry, decoded from JSON with kotlinx.serialization and passed
 * between Android components as a Parcelable.
 */
package com.brivelix.wuyouzd.bean.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so missing JSON keys still decode; only progress and duration can
 * be reassigned afterwards.
 */
@Serializable
@Parcelize
data class CourseContentsResp(
    val id: Long? = null,
    val courseId: Long? = null,
    val videoName: String? = null,
    val videoUrl: String? = null,
    val sort: Int? = null,
    val createTime: String? = null,
    var progress: String? = null,
    var duration: Long? = null
) : Parcelable
