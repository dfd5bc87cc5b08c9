/*
 * Holds one course record, decoded from JSON through kotlinx serialization, and carries it between
 * Android components through a hand-written Parcel layout. writeToParcel and CREATOR must keep the
 * same field order. Each nullable number is written as an int flag (0 for null, 1 otherwise)
 * followed by its value. Strings use writeString and readString, which carry null themselves.
 * viewCountText builds a label from plays.
 */
package com.brivelix.wuyouzd.bean.response

import android.os.Parcel
import android.os.Parcelable
import com.meldatra.libbase.extensions.formatScaled
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.Serializable

@Serializable
data class CourseResp(
    val id: Long? = null,
    val name: String? = null,
    val category: Long? = null,
    val categoryName: String? = null,
    val status: Int? = null,
    val cover: String? = null,
    val sort: Int? = null,
    val creator: String? = null,
    val creatorName: String? = null,
    val remark: String? = null,
    val createTime: String? = null,
    val total: Long? = null,
    val plays: Long? = null,
    val pv: Long? = null,
    val uv: Long? = null,
    val videoList: List<CourseContentsResp>? = null

) : Parcelable {
    // Play counts of ten thousand or more are shown in units of ten thousand.
    val viewCountText: String
        get() {
            // A missing play count counts as zero, so the label reads "0次观看".
            val count = plays ?: 0L
            // Example: 9999 stays "9999"; 25000 is passed to formatScaled with divisor 10000.0 and
            // gets the 万 suffix.
            val countText = if (count >= 10_000) {
                val scaled = count.formatScaled(10_000.0)
                "${scaled}万"
            } else {
                count.toString()
            }
            return "${countText}次观看"
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // Parcel has no nullable long, so the flag tells the reader whether a value follows.
            if (id == null) writeInt(0) else {
                writeInt(1); writeLong(id)
            }
            writeString(name)
            if (category == null) writeInt(0) else {
                writeInt(1); writeLong(category)
            }
            writeString(categoryName)
            if (status == null) writeInt(0) else {
                writeInt(1); writeInt(status)
            }
            writeString(cover)
            if (sort == null) writeInt(0) else {
                writeInt(1); writeInt(sort)
            }
            writeString(creator)
            writeString(creatorName)
            writeString(remark)
            writeString(createTime)
            if (total == null) writeInt(0) else {
                writeInt(1); writeLong(total)
            }
            if (plays == null) writeInt(0) else {
                writeInt(1); writeLong(plays)
            }
            if (pv == null) writeInt(0) else {
                writeInt(1); writeLong(pv)
            }
            if (uv == null) writeInt(0) else {
                writeInt(1); writeLong(uv)
            }
            // The list is written as a flag, then its size, then each item in order, so the reader
            // knows how many items to rebuild.
            if (videoList == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(videoList.size)
                // Each item writes its own fields with the same flags. These bytes must match what
                // CourseContentsResp's parcelableCreator reads back.
                videoList.forEach { item ->
                    item.writeToParcel(this, flags)
                }
            }

        }
    }

    /**
     * A return of 0 means no file descriptors or other special objects are in the parcel.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CourseResp> {
            override fun createFromParcel(parcel: Parcel): CourseResp {
                // Kotlin evaluates named arguments in the order they are written, so the reads
                // below follow the write order.
                return CourseResp(
                    id = if (parcel.readInt() == 0) null else parcel.readLong(),
                    name = parcel.readString(),
                    category = if (parcel.readInt() == 0) null else parcel.readLong(),
                    categoryName = parcel.readString(),
                    status = if (parcel.readInt() == 0) null else parcel.readInt(),
                    cover = parcel.readString(),
                    sort = if (parcel.readInt() == 0) null else parcel.readInt(),
                    creator = parcel.readString(),
                    creatorName = parcel.readString(),
                    remark = parcel.readString(),
                    createTime = parcel.readString(),
                    total = if (parcel.readInt() == 0) null else parcel.readLong(),
                    plays = if (parcel.readInt() == 0) null else parcel.readLong(),
                    pv = if (parcel.readInt() == 0) null else parcel.readLong(),
                    uv = if (parcel.readInt() == 0) null else parcel.readLong(),
                    videoList = if (parcel.readInt() == 0) null else {
                        val size = parcel.readInt()
                        // The list is pre-sized to the count that was written before the items.
                        val list = ArrayList<CourseContentsResp>(size)
                        repeat(size) {
                            list.add(parcelableCreator<CourseContentsResp>().createFromParcel(parcel))

                        }
                        list
                    }
                )
            }

            // Returns an array of nulls, which the Parcel code fills when it reads typed arrays.
            override fun newArray(size: Int): Array<CourseResp?> = arrayOfNulls(size)
        }
    }
}
