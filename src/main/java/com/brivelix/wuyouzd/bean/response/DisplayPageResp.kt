/*
 * Holds one display-page item that can be read through kotlinx serialization or passed through an
 * Android Parcel. toLifeListEntity maps the item to a TypedData list entry by contentType.
 * writeToParcel and ParcelCreator.createFromParcel must handle the fields in the same order. Each
 * nullable number is stored as an Int flag (0 for null, 1 for present), followed by the value only
 * when it is present.
 */
package com.brivelix.wuyouzd.bean.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import wrapper.TypedData

@Serializable
data class DisplayPageResp(
    val displayType: Int?,
    val contentType: Int?,
    val contentId: String?,
    val contentName: String?,
    val contentAuthor: String?,
    val contentPicUrl: String?,
    val contentPicUrlHeader: String?,
    val contentLiveStatus: Int?,
    val contentVideoCount: Long?,
    val contentPlays: Long?,
    val contentCreateTime: Long?,
    val contentLiveTenantId:Long?
) : Parcelable {
    // Content type 3 becomes a live entry (3), 2 a course entry (2), 1 an article entry (0)
    fun toLifeListEntity(): TypedData? {
        var result: TypedData? = null
        // Any other contentType, including null, matches no branch, so the method returns null.
        when (contentType) {
            3 -> {
                // contentId is passed in two argument positions, and the tenant id is turned into
                // a String; a null tenant id stays null.
                result = TypedData(
                    3,
                    LiveResp(
                        contentId,
                        contentName,
                        contentPicUrl,
                        contentLiveTenantId?.toString(),
                        contentId,
                        contentLiveStatus
                    )
                )
            }

            2 -> {
                result = TypedData(
                    2,
                    CourseResp(
                        id = contentId?.toLong(),
                        name = contentName,
                        total = contentVideoCount,
                        cover = contentPicUrl,
                        plays = contentPlays
                    )
                )
            }

            1 -> {
                // The article entry uses tag 0 even though it comes from contentType 1.
                result = TypedData(
                    0,
                    ArticleResp(
                        id = contentId?.toLong(),
                        title = contentName,
                        author = contentAuthor,
                        authorHeaderImg = contentPicUrlHeader,
                        picUrl = contentPicUrl,
                        createTime = contentCreateTime
                    )
                )
            }

        }
        return result
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: displayType 5 writes 1 then 5, and null writes only 0.
        if (this.displayType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(displayType)
        }
        if (this.contentType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(contentType)
        }
        // Parcel.writeString accepts null, so the String fields need no flag.
        dest.writeString(contentId)
        dest.writeString(contentName)
        dest.writeString(contentAuthor)
        dest.writeString(contentPicUrl)
        dest.writeString(contentPicUrlHeader)

        if (this.contentLiveStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(contentLiveStatus)
        }

        if (this.contentVideoCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The flag is always an Int, even for Long fields, so the reader must read an Int
            // before the Long.
            dest.writeLong(contentVideoCount)
        }

        if (this.contentPlays == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(contentPlays)
        }

        if (this.contentCreateTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(contentCreateTime)
        }


        if (this.contentLiveTenantId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(contentLiveTenantId)
        }
    }

    class ParcelCreator : Parcelable.Creator<DisplayPageResp> {
        override fun createFromParcel(parcel: Parcel): DisplayPageResp {
            // Kotlin evaluates named arguments in the order they appear at the call site, so these
            // reads follow the write order. Reordering them would shift every value that comes
            // after the change.
            return DisplayPageResp(
                displayType = if (parcel.readInt() == 0) null else parcel.readInt(),
                contentType = if (parcel.readInt() == 0) null else parcel.readInt(),
                contentId = parcel.readString(),
                contentName = parcel.readString(),
                contentAuthor = parcel.readString(),
                contentPicUrl = parcel.readString(),
                contentPicUrlHeader = parcel.readString(),
                contentLiveStatus = if (parcel.readInt() == 0) null else parcel.readInt(),
                contentVideoCount = if (parcel.readInt() == 0) null else parcel.readLong(),
                contentPlays = if (parcel.readInt() == 0) null else parcel.readLong(),
                contentCreateTime = if (parcel.readInt() == 0) null else parcel.readLong(),
                contentLiveTenantId = if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        /**
         * The array starts full of nulls, which the Parcelable.Creator contract allows.
         */
        override fun newArray(size: Int): Array<DisplayPageResp?> {
            return Array(size) { null }
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DisplayPageResp> = ParcelCreator()
    }
}
