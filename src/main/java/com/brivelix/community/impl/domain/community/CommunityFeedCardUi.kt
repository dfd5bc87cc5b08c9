/*
 * Holds the display state of one community feed card and flattens it into an Android Parcel by
 * hand, so it can be passed between components. writeToParcel emits the fields in a fixed
 * sequence, and Creator.createFromParcel reads them back in that same sequence. The two must be
 * changed together, or every field after the first mismatch is misread. Nullable values get an int
 * flag first, enums travel as their constant names, and nested values use their own Parcelable
 * code. The companion's CREATOR hands the Creator to the framework.
 */
package com.brivelix.community.impl.domain.community

import android.os.Parcel
import android.os.Parcelable
import com.brivelix.community.impl.bean.other.CommunityVideoPlayerParams

/**
 * 社区信息流卡片 UI。
 */
data class CommunityFeedCardUi(
    val contentId: Long,
    val authorId: Long?,
    val authorName: String,
    val location: String,
    val timeText: String,
    val title: String,
    val content: String,
    val isLiked: Boolean,
    val likeCount: Long,
    val commentCount: Long = 0L,
    val noteStatus: Int?,
    val auditStatus: Int?,
    val likeEnabled: Boolean,
    val showReport: Boolean,
    val avatarUrl: String? = null,
    val imageUrls: List<String> = emptyList(),
    val imageMedia: List<CommunityFeedMediaUi> = emptyList(),
    val mediaType: CommunityFeedMediaType = CommunityFeedMediaType.IMAGE,
    val videoCoverUrl: String? = null,
    val videoMedia: CommunityFeedMediaUi? = null,
    val videoPlayerParams: CommunityVideoPlayerParams? = null,
    val videoDurationText: String? = null,
    val tagType: CommunityFeedTagType? = null,
    val topic: CommunityTopicSelection? = null,
    val isTempPinned: Boolean = false,
    /** 是否已关注 */
    val hasFollow: Boolean = false,
    /** “关注”按钮是否显示 */
    val showFollowButton: Boolean = false,
    val certification: CommunityCertificationUi = CommunityCertificationUi.NONE
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(contentId)
        // Nullable primitives are written as an int flag, 0 for absent and 1 for present, followed
        // by the value only when present. A null authorId writes just 0, while 42 writes 1 and
        // then 42.
        if (authorId == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeLong(authorId) }
        // The reader applies !! to these five strings, so they must stay non-null to read back
        // without a NullPointerException.
        dest.writeString(authorName); dest.writeString(location); dest.writeString(timeText)
        dest.writeString(title); dest.writeString(content)
        dest.writeInt(if (isLiked) 1 else 0); dest.writeLong(likeCount); dest.writeLong(commentCount)
        if (noteStatus == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(noteStatus) }
        if (auditStatus == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(auditStatus) }
        dest.writeInt(if (likeEnabled) 1 else 0); dest.writeInt(if (showReport) 1 else 0)
        dest.writeString(avatarUrl); dest.writeStringList(imageUrls)
        // A count goes first so the reader can rebuild exactly that many elements with
        // List(count). Two media items write 2 and then two nested records.
        dest.writeInt(imageMedia.size); imageMedia.forEach { it.writeToParcel(dest, flags) }
        // mediaType is stored by enum name, and the reader calls valueOf on it. Renaming or
        // removing a constant makes older parcels throw IllegalArgumentException when read.
        dest.writeString(mediaType.name); dest.writeString(videoCoverUrl)
        if (videoMedia == null) dest.writeInt(0) else { dest.writeInt(1); videoMedia.writeToParcel(dest, flags) }
        if (videoPlayerParams == null) dest.writeInt(0) else { dest.writeInt(1); videoPlayerParams.writeToParcel(dest, flags) }
        dest.writeString(videoDurationText)
        // tagType has a presence flag before its name because it can be null, unlike mediaType.
        if (tagType == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeString(tagType.name) }
        if (topic == null) dest.writeInt(0) else { dest.writeInt(1); topic.writeToParcel(dest, flags) }
        dest.writeInt(if (isTempPinned) 1 else 0); dest.writeInt(if (hasFollow) 1 else 0)
        // certification is non-null, so it is written with no flag, and the reader decodes it
        // unconditionally as the last item.
        dest.writeInt(if (showFollowButton) 1 else 0); certification.writeToParcel(dest, flags)
    }

    class Creator : Parcelable.Creator<CommunityFeedCardUi> {
        /**
         * Kotlin evaluates named arguments in the order they are written at the call site. That
         * order is what makes these reads follow the write sequence, so reordering the arguments
         * changes the decoding.
         */
        override fun createFromParcel(parcel: Parcel): CommunityFeedCardUi = CommunityFeedCardUi(
            contentId = parcel.readLong(), authorId = if (parcel.readInt() == 0) null else parcel.readLong(),
            authorName = parcel.readString()!!, location = parcel.readString()!!,
            timeText = parcel.readString()!!, title = parcel.readString()!!,
            content = parcel.readString()!!, isLiked = parcel.readInt() != 0,
            likeCount = parcel.readLong(), commentCount = parcel.readLong(),
            noteStatus = if (parcel.readInt() == 0) null else parcel.readInt(),
            auditStatus = if (parcel.readInt() == 0) null else parcel.readInt(),
            likeEnabled = parcel.readInt() != 0, showReport = parcel.readInt() != 0,
            avatarUrl = parcel.readString(), imageUrls = parcel.createStringArrayList()!!,
            imageMedia = List(parcel.readInt()) { CommunityFeedMediaUi.CREATOR.createFromParcel(parcel) },
            mediaType = CommunityFeedMediaType.valueOf(parcel.readString()!!),
            videoCoverUrl = parcel.readString(),
            videoMedia = if (parcel.readInt() == 0) null else CommunityFeedMediaUi.CREATOR.createFromParcel(parcel),
            videoPlayerParams = if (parcel.readInt() == 0) null else CommunityVideoPlayerParams.CREATOR.createFromParcel(parcel),
            videoDurationText = parcel.readString(),
            tagType = if (parcel.readInt() == 0) null else CommunityFeedTagType.valueOf(parcel.readString()!!),
            topic = if (parcel.readInt() == 0) null else CommunityTopicSelection.CREATOR.createFromParcel(parcel),
            isTempPinned = parcel.readInt() != 0, hasFollow = parcel.readInt() != 0, showFollowButton = parcel.readInt() != 0,
            certification = CommunityCertificationUi.CREATOR.createFromParcel(parcel)
        )
        override fun newArray(size: Int): Array<CommunityFeedCardUi?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommunityFeedCardUi> = Creator()
    }
}
