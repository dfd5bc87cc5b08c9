/*
 * Carries one interest entry, mapped from JSON by Gson through the serialized names, and can be
 * passed between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must keep the same order: id flag and id, then name, then icon URL.
 */
package com.brivelix.community.impl.bean.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CommunityUserInterestResp(
        @SerializedName("interestId")
        val interestId: Long? = null,
        @SerializedName("interestName")
        val interestName: String? = null,
        @SerializedName("iconUrl")
        val iconUrl: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeLong cannot hold null, so an int flag comes first: 0 means no id, 1 means a long
        // follows.
        if (interestId == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(interestId)
        }
        dest.writeString(interestName)
        dest.writeString(iconUrl)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CommunityUserInterestResp) return false

        if (interestId != other.interestId) return false
        if (interestName != other.interestName) return false
        if (iconUrl != other.iconUrl) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields add 0, so an instance with every field null hashes to 0.
        var result = interestId?.hashCode() ?: 0
        result = 31 * result + (interestName?.hashCode() ?: 0)
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        return result
    }

    companion object CREATOR: Parcelable.Creator<CommunityUserInterestResp> {
        override fun createFromParcel(source: Parcel): CommunityUserInterestResp {
            // When the flag is 0 no long is read, matching writeToParcel.
            return CommunityUserInterestResp(source.readInt().let { if (it == 0) null else source.readLong() },
                    source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<CommunityUserInterestResp?> {
            return arrayOfNulls(size)
        }

    }
}
