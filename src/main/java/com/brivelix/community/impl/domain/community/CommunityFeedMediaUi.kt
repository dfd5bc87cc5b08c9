/*
 * Carries a media URL with optional pixel width and height across Android parcels. writeToParcel
 * writes the URL, then for each size a 0 or 1 presence flag followed by the value when present.
 * CREATOR reads the fields back in that same order, so both sides must change together.
 */
package com.brivelix.community.impl.domain.community

import android.os.Parcel
import android.os.Parcelable

data class CommunityFeedMediaUi(
    val url: String,
    val width: Int? = null,
    val height: Int? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommunityFeedMediaUi> =
            object : Parcelable.Creator<CommunityFeedMediaUi> {
                override fun createFromParcel(parcel: Parcel): CommunityFeedMediaUi {
                    // Each nullable size is written as a presence flag followed by the value
                    return CommunityFeedMediaUi(
                        url = parcel.readString()!!,
                        width = if (parcel.readInt() == 0) null else parcel.readInt(),
                        height = if (parcel.readInt() == 0) null else parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<CommunityFeedMediaUi?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        // A null size writes only flag 0; for example, width=null and height=300 writes 0, 1, 300
        // after the URL.
        if (width == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(width)
        }
        if (height == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(height)
        }
    }
}
