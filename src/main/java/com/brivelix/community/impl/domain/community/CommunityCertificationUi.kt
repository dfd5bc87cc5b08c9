/*
 * Holds a certification badge type and optional label, parcelled by hand. The format is an int
 * flag for type presence, then the enum name only when the flag is 1, then the label, which may be
 * null. createFromParcel reads the same fields in the same order, so the two sides must change
 * together.
 */
package com.brivelix.community.impl.domain.community

import android.os.Parcel
import android.os.Parcelable

data class CommunityCertificationUi(
    val type: CommunityCertificationType? = null,
    val label: String? = null
) : Parcelable {
    val hasBadge: Boolean
        get() = type != null

    val hasLabel: Boolean
        get() = hasBadge && label.isNullOrBlank().not()

    companion object {
        // Empty instance, returned by the mapper when the type is unknown.
        val NONE = CommunityCertificationUi()

        @JvmField
        val CREATOR: Parcelable.Creator<CommunityCertificationUi> =
            object : Parcelable.Creator<CommunityCertificationUi> {
                override fun createFromParcel(parcel: Parcel): CommunityCertificationUi {
                    val hasType = parcel.readInt() != 0
                    return CommunityCertificationUi(
                        type = if (hasType) {
                            // valueOf throws if the stored name matches no current constant.
                            CommunityCertificationType.valueOf(parcel.readString()!!)
                        } else {
                            null
                        },
                        label = parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<CommunityCertificationUi?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(type.name)
        }
        dest.writeString(label)
    }
}
