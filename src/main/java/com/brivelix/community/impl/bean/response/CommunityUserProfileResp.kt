/*
 * Holds a community user's profile, mapped from JSON keys by Gson, and lets it move between
 * Android components as a Parcelable. writeToParcel flattens the fields in declaration order, and
 * the Parcel constructor reads them back in exactly that order, so the two must always be changed
 * together. Nullable numbers, booleans, the interest list and the growth bubble each start with an
 * int flag: 0 for null, or 1 followed by the value. Strings go through writeString and readString
 * with no flag. Nested interest and bubble objects are written and read inline by their own
 * Parcelable code.
 */
package com.brivelix.community.impl.bean.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so an absent JSON key or an omitted argument
 * leaves that property null.
 */
data class CommunityUserProfileResp(
    @SerializedName("communityUserId") val communityUserId: Long? = null,
    @SerializedName("userId") val userId: Long? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("profile") val profile: String? = null,
    @SerializedName("showInterestTags") val showInterestTags: Boolean? = null,
    @SerializedName("interests") val interests: List<CommunityUserInterestResp>? = null,
    @SerializedName("totalLikeCount") val totalLikeCount: Long? = null,
    @SerializedName("followerCount") val followerCount: Long? = null,
    @SerializedName("uploaderCount") val uploaderCount: Long? = null,
    @SerializedName("hasFollow") val hasFollow: Boolean? = null,
    @SerializedName("accountStatus") val accountStatus: String? = null,
    @SerializedName("isSelf") val isSelf: Boolean? = null,
    @SerializedName("needSelectInterest") val needSelectInterest: Boolean? = null,
    @SerializedName("certType") val certType: String? = null,
    @SerializedName("certLabel") val certLabel: String? = null,
    @SerializedName("profileGrowthBubble") val profileGrowthBubble: CommunityProfileGrowthBubbleResp? = null
) : Parcelable {
    /**
     * Reading any value out of step shifts every field after it. Example: a stored userId of null
     * reads only the flag 0, while 42 reads the flag 1 and then the long 42.
     */
    constructor(parcel: android.os.Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        // Presence flag, then element count, then each element without a per-item marker
        if (parcel.readInt() == 0) {
            null
        } else {
            // A list that is present but empty reads size 0 and becomes an empty list, not null.
            val size = parcel.readInt()
            val list = ArrayList<CommunityUserInterestResp>(size)
            repeat(size) { list.add(CommunityUserInterestResp.CREATOR.createFromParcel(parcel)) }
            list
        },
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) CommunityProfileGrowthBubbleResp.CREATOR.createFromParcel(parcel) else null
    )

    /**
     * Booleans take two ints when present: true writes 1 then 1, false writes 1 then 0, and null
     * writes only 0.
     */
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        if (communityUserId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(communityUserId)
        }
        if (userId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(userId)
        }
        dest.writeString(nickname)
        dest.writeString(avatar)
        dest.writeString(city)
        dest.writeString(profile)
        if (showInterestTags == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (showInterestTags) 1 else 0)
        }
        if (interests == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size goes first so the reader knows how many nested interest records to consume
            // before moving on to totalLikeCount.
            dest.writeInt(interests.size)
            interests.forEach { it.writeToParcel(dest, flags) }
        }
        if (totalLikeCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(totalLikeCount)
        }
        if (followerCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(followerCount)
        }
        if (uploaderCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(uploaderCount)
        }
        if (hasFollow == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (hasFollow) 1 else 0)
        }
        dest.writeString(accountStatus)
        if (isSelf == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isSelf) 1 else 0)
        }
        if (needSelectInterest == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (needSelectInterest) 1 else 0)
        }
        dest.writeString(certType)
        dest.writeString(certLabel)
        // The bubble is the last field; its own writeToParcel appends its contents right after the
        // flag.
        if (profileGrowthBubble == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            profileGrowthBubble.writeToParcel(dest, flags)
        }
    }

    /**
     * Returns 0, so no special content kinds are reported for this object.
     */
    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR, the name Android's Parcelable machinery looks for;
     * createFromParcel only delegates to the Parcel constructor.
     */
    companion object CREATOR : android.os.Parcelable.Creator<CommunityUserProfileResp> {
        override fun createFromParcel(parcel: android.os.Parcel): CommunityUserProfileResp = CommunityUserProfileResp(parcel)

        /**
         * Allocates a null-filled array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<CommunityUserProfileResp?> = arrayOfNulls(size)
    }
}
