/*
 * Carries one course category, which kotlinx.serialization can decode and Android can pass between
 * components as a Parcelable. writeToParcel and ParcelCreator.createFromParcel must process id,
 * name, status and sort in the same order, so each flag int read back pairs with the value written
 * after it.
 */
package com.brivelix.wuyouzd.bean.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class CourseCategoryResp(
    val id: Long? = null,
    val name: String? = null,
    val status: Int? = null,
    val sort: Int? = null,
) : Parcelable {

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Nullable numbers are written as a presence flag (0/1) followed by the value
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(id)
        }
        // name needs no flag since writeString accepts null and readString returns it.
        dest.writeString(name)
        if (status == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(status)
        }
        if (sort == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(sort)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseCategoryResp> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<CourseCategoryResp> {
        override fun createFromParcel(parcel: Parcel): CourseCategoryResp {
            // Arguments evaluate in source order, so each flag precedes its value: flag 1 then 7L
            // gives id = 7, while flag 0 gives null and reads nothing more.
            val entity = CourseCategoryResp(
                id = if (parcel.readInt() == 0) null else parcel.readLong(),
                name = parcel.readString(),
                status = if (parcel.readInt() == 0) null else parcel.readInt(),
                sort = if (parcel.readInt() == 0) null else parcel.readInt(),
            )
            return entity
        }

        override fun newArray(size: Int): Array<CourseCategoryResp?> {
            return arrayOfNulls(size)
        }
    }

}
