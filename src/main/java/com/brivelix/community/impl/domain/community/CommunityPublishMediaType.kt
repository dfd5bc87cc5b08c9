/*
 * Image or video kind of a draft media item, serialized by name.
 */
package com.brivelix.community.impl.domain.community

import com.google.gson.annotations.SerializedName

enum class CommunityPublishMediaType {
    @SerializedName("IMAGE")
    IMAGE,

    @SerializedName("VIDEO")
    VIDEO
}
