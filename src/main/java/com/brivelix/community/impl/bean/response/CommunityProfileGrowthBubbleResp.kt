/*
 * Holds two nullable deltas read from JSON and makes them Parcelable by hand, so the object can be
 * passed in a Bundle or Intent. writeToParcel and CREATOR must stay in step: both handle likeDelta
 * first, then fansDelta, each as an int flag optionally followed by a long.
 */
package com.brivelix.community.impl.bean.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CommunityProfileGrowthBubbleResp(
    @SerializedName("likeDelta")
    val likeDelta: Long? = null,
    @SerializedName("fansDelta")
    val fansDelta: Long? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each value is preceded by a flag: 0 for null, 1 when a long follows
        if (likeDelta == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(likeDelta)
        }
        if (fansDelta == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(fansDelta)
        }
    }

    companion object CREATOR : Parcelable.Creator<CommunityProfileGrowthBubbleResp> {
        override fun createFromParcel(parcel: Parcel): CommunityProfileGrowthBubbleResp {
            // Arguments are evaluated left to right, so likeDelta's flag and long are read before
            // fansDelta's; for example, null and 5 were written as 0, 1, 5.
            return CommunityProfileGrowthBubbleResp(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<CommunityProfileGrowthBubbleResp?> {
            return arrayOfNulls(size)
        }
    }

}
