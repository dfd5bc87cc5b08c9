/*
 * Holds an article category with an id, a name and a hot flag, which can be deserialized through
 * kotlinx.serialization and passed between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel must use the same field order, and each nullable primitive has a
 * presence int before its value.
 */
package com.brivelix.wuyouzd.bean.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ArticleCategoryResp(
    val id: Long? = null,
    val name: String? = null,
    val isHot: Boolean? = null

) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The 1/0 marker lets a null id survive the trip, since writeLong cannot carry null.
        if (id != null) {
            dest.writeInt(1)
            dest.writeLong(id)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(name)
        if (isHot != null) {
            dest.writeInt(1)
            // The flag is stored as an int. For example, true writes 1 then 1, and a null flag
            // writes a single 0.
            dest.writeInt(if (isHot) 1 else 0)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ArticleCategoryResp> {
        override fun createFromParcel(parcel: Parcel): ArticleCategoryResp {
            return ArticleCategoryResp(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ArticleCategoryResp?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleCategoryResp> = Creator()
    }
}
