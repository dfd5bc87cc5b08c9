/*
 * Holds a community post draft (title, text, media, a missing-media count, request id, source note
 * id and topic), with Gson field names and hand-written Parcelable support. normalized() builds a
 * cleaned copy: it drops unusable media, keeps a single media type, and discards out-of-range ids
 * and half-filled topics. withParticipationTopicFrom() normalizes both its input and its result.
 * Every operation returns a new copy, and writeToParcel must keep the field order that CREATOR
 * reads back.
 */
package com.brivelix.community.impl.domain.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator
import java.util.UUID

data class CommunityPublishDraft(
    @SerializedName("title")
    val title: String = "",
    @SerializedName("content")
    val content: String = "",
    @SerializedName("mediaList")
    val mediaList: List<CommunityPublishMedia> = emptyList(),
    @SerializedName("missingMediaCount")
    val missingMediaCount: Int = 0,
    @SerializedName("requestId")
    val requestId: String? = null,
    @SerializedName("sourceNoteId")
    val sourceNoteId: Long? = null,
    @SerializedName("topicId")
    val topicId: Long? = null,
    @SerializedName("topicName")
    val topicName: String? = null,
) : Parcelable {
    /**
     * True when anything would show, including media counted as missing while the list itself is
     * empty.
     */
    fun hasPreviewContent(): Boolean {
        return title.isNotBlank() ||
            content.isNotBlank() ||
            mediaList.isNotEmpty() ||
            missingMediaCount > 0
    }

    /**
     * A draft with no content still counts if it has a topic with a positive id and a non-blank
     * name, such as topicId 5 named "Run".
     */
    fun hasPublishContext(): Boolean = hasPreviewContent() || (topicId != null && topicId > 0L && !topicName.isNullOrBlank())

    /**
     * Only title and content count here, so media alone is not enough to publish.
     */
    fun hasPublishContent(): Boolean = title.trim().isNotEmpty() || content.trim().isNotEmpty()

    fun withParticipationTopicFrom(input: CommunityPublishDraft): CommunityPublishDraft {
        val normalizedInput = input.normalized()
        val inputTopicId = normalizedInput.topicId
        val inputTopicName = normalizedInput.topicName
        // If the input has no complete topic after normalizing, this draft is returned unchanged
        // and is not normalized.
        if (inputTopicId == null || inputTopicName == null) return this
        return copy(
            topicId = inputTopicId,
            topicName = inputTopicName,
        ).normalized()
    }

    fun normalized(): CommunityPublishDraft {
        // This set is passed to each media item so withUniqueClientId can see the ids already
        // taken.
        val usedClientIds = mutableSetOf<String>()
        val normalizedMedia = mediaList
            .filter { it.displayPath().isNotBlank() }
            .map { media -> media.withUniqueClientId(usedClientIds) }
        // Only media of the first item's type are kept: up to 9 images, otherwise a single item.
        val firstType = normalizedMedia.firstOrNull()?.type
        // For example, an image, a video and two more images keep the three images, while a
        // leading non-image item keeps only itself.
        val singleTypeMedia = firstType?.let { type ->
            val matching = normalizedMedia.filter { media -> media.type == type }
            if (type == CommunityPublishMediaType.IMAGE) matching.take(CommunityPublishConstraints.MAX_IMAGE_COUNT) else matching.take(1)
        }.orEmpty()
        val normalizedTopicId = topicId?.takeIf { it > 0L }
        val normalizedTopicName = topicName?.trim()?.takeIf { it.isNotEmpty() }
        // Id and name are kept or dropped together, so topicId 7 with a blank name clears both.
        val topicContextComplete = normalizedTopicId != null && normalizedTopicName != null

        // An invalid requestId becomes null here rather than being replaced, and ensureRequestId
        // supplies a fresh one.
        return copy(
            mediaList = singleTypeMedia,
            missingMediaCount = missingMediaCount.coerceAtLeast(0),
            requestId = requestId?.takeIf { isValidRequestId(it) },
            sourceNoteId = sourceNoteId?.takeIf { it > 0L },
            topicId = normalizedTopicId.takeIf { topicContextComplete },
            topicName = normalizedTopicName.takeIf { topicContextComplete },
        )
    }

    fun ensureRequestId(): CommunityPublishDraft {
        // A random UUID string has 36 hex digits and hyphens, so it passes isValidRequestId.
        val normalized = requestId
            ?.takeIf { isValidRequestId(it) }
            ?: UUID.randomUUID().toString()
        return copy(requestId = normalized)
    }

    private fun isValidRequestId(value: String): Boolean {
        // Allows 1 to 64 ASCII letters, digits or hyphens, and the empty string fails because the
        // pattern needs at least one character.
        return value.length <= REQUEST_ID_MAX_LENGTH && REQUEST_ID_REGEX.matches(value)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(content)
        dest.writeInt(mediaList.size)
        mediaList.forEach { media -> media.writeToParcel(dest, flags) }
        dest.writeInt(missingMediaCount)
        dest.writeString(requestId)
        // Nullable longs are written as a 0/1 flag, followed by the value only when it is present.
        if (sourceNoteId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(sourceNoteId)
        }
        if (topicId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(topicId)
        }
        dest.writeString(topicName)
    }

    companion object {
        const val REQUEST_ID_MAX_LENGTH = 64
        private val REQUEST_ID_REGEX = Regex("^[A-Za-z0-9-]+$")

        @JvmField
        val CREATOR: Parcelable.Creator<CommunityPublishDraft> = object : Parcelable.Creator<CommunityPublishDraft> {
            override fun createFromParcel(parcel: Parcel): CommunityPublishDraft {
                // Reads must follow writeToParcel's order exactly, and title and content are
                // always written as non-null strings, so !! holds.
                return CommunityPublishDraft(
                    title = parcel.readString()!!,
                    content = parcel.readString()!!,
                    mediaList = List(parcel.readInt()) { parcelableCreator<CommunityPublishMedia>().createFromParcel(parcel) },
                    missingMediaCount = parcel.readInt(),
                    requestId = parcel.readString(),
                    sourceNoteId = if (parcel.readInt() == 0) null else parcel.readLong(),
                    topicId = if (parcel.readInt() == 0) null else parcel.readLong(),
                    topicName = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<CommunityPublishDraft?> = arrayOfNulls(size)
        }
    }
}
