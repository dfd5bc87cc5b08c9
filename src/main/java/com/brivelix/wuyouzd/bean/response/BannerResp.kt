/*
 * Holds a banner entry with an id, a title, a link and two picture URLs. It travels between
 * Android components as a Parcelable. writeToParcel writes the id behind a 1/0 presence marker,
 * then the four strings, and Creator reads them back positionally in that same order, so a new
 * field must be added to both. getCoverUrl picks which picture to show.
 */
package com.brivelix.wuyouzd.bean.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class BannerResp(
    val id: Long?,
    val title: String?,
    val url: String?,
    val picUrl: String?,
    val appPopUpPic:String?,
) : Parcelable {

    // Prefers the trimmed pop-up picture, falling back to the trimmed picture URL.
    fun getCoverUrl(): String? {
        // Values that are blank after trimming count as absent. For example, appPopUpPic " " trims
        // to "" and fails the check, so the trimmed picUrl is used instead. If both are blank or
        // null, the result is null.
        return appPopUpPic?.trim().takeIf { !it.isNullOrEmpty() }
            ?: picUrl?.trim().takeIf { !it.isNullOrEmpty() && it.length > 0 }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (id != null) {
            dest.writeInt(1)
            dest.writeLong(id)
        } else {
            dest.writeInt(0)
        }
        // writeString accepts null, so the strings need no presence marker.
        dest.writeString(title)
        dest.writeString(url)
        dest.writeString(picUrl)
        dest.writeString(appPopUpPic)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BannerResp> {
        override fun createFromParcel(parcel: Parcel): BannerResp {
            // The arguments map to constructor parameters by position: id, title, url, picUrl,
            // appPopUpPic.
            return BannerResp(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BannerResp?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BannerResp> = Creator()
    }
}
