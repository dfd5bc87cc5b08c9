/*
 * Route paths for the community screens and the extra keys sent with them: detail takes a note id
 * and a source, while topic and profile each take an id.
 */
package com.brivelix.community.api

object CommunityRoutes {
    const val HOME = "/community/home"
    const val DETAIL = "/community/detail"
    const val TOPIC = "/community/topic"
    const val PROFILE = "/community/profile"

    const val DETAIL_NOTE_ID = "community_detail_note_id"
    const val DETAIL_SOURCE = "community_detail_source"
    const val TOPIC_ID = "extra_topic_id"
    const val PROFILE_USER_ID = "extra_user_id"
    const val HOME_RETURN_RESULT = "community_home_return"
    const val HOME_PAYLOAD_EXTRA = "community_home_payload"
}
