/*
 * Carries a chosen topic's id and name and implements Parcelable by hand so it can be written to
 * and rebuilt from an Android Parcel.
 */
package com.brivelix.community.impl.domain.community

import android.os.Parcel
import android.os.Parcelable

data class CommunityTopicSelection(
    val topicId: Long,
    val topicName: String,
) : Parcelable {
    /**
     * Valid only for a positive id and a name that is not blank after trimming, so (5, "  ") and
     * (0, "News") both fail.
     */
    val isValid: Boolean
        get() = topicId > 0L && topicName.trim().isNotEmpty()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(topicId)
        dest.writeString(topicName)
    }

    class Creator : Parcelable.Creator<CommunityTopicSelection> {
        /**
         * Reads fields in the same order writeToParcel wrote them: the id first, then the name.
         */
        override fun createFromParcel(parcel: Parcel): CommunityTopicSelection =
            CommunityTopicSelection(
                topicId = parcel.readLong(),
                topicName = parcel.readString()!!,
            )

        override fun newArray(size: Int): Array<CommunityTopicSelection?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommunityTopicSelection> = Creator()
    }
}
