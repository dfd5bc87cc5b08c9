/*
 * Serializable record of course id, play state and position, with every field required.
 */
package com.brivelix.wuyouzd.bean.other

import kotlinx.serialization.Serializable

@Serializable
data class CourseRestoreObj(
    val courseId: Long,
    val isPlaying: Boolean,
    val playingPosition: Long,
) {
}
