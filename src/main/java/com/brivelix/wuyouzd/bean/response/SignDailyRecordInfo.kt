/*
 * Carries one day's sign-in record, decoded with kotlinx.serialization and passed between Android
 * components as a Parcelable. enable() gates the reward amount that getRewardText() shows, and
 * isSign() reads the sign-in status. writeToParcel and CREATOR must keep the same field order,
 * with each nullable value written as a presence flag followed by its value.
 */
package com.brivelix.wuyouzd.bean.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class SignDailyRecordInfo(
    val continuityDays: Int?,
    val rewardNumber: Int?,
    val rewardType: Int?,
    val ruleStatus: Int?,
    val signInStatus: Int?,
    val signInTime: String?,
    val today: Boolean?,
) : Parcelable {

    fun enable(): Boolean {
        // Only ruleStatus 0 counts as enabled, so a null or any other value disables the reward.
        return ruleStatus != null && ruleStatus == 0
    }

    /**
     * Builds "+N" and an optional unit label: rewardType 2, rewardNumber 5 and ruleStatus 0 give
     * "+5成长值", while point=false gives "+5"; an unknown type adds no label.
     */
    fun getRewardText(point: Boolean = true): String {
        val typeStr = when (rewardType) {
            1 -> "悦豆"
            2 -> "成长值"
            3 -> "福利券"
            else -> ""
        }

        val enable = enable()
        // A disabled rule shows +0 whatever rewardNumber holds, and a null rewardNumber also
        // becomes 0.
        val num = if (enable)
            rewardNumber ?: 0
        else
            0

        return "+${num}${if (point) typeStr else ""}"
    }

    fun isSign(): Boolean {
        // Statuses 1 and 3 both count as signed; null or any other value does not.
        return signInStatus == 3 || signInStatus == 1
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A nullable Int writes 0 for null, or 1 and then the value; createFromParcel reads the
        // flags back in this exact order.
        if (continuityDays == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(continuityDays)
        }
        if (rewardNumber == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(rewardNumber)
        }
        if (rewardType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(rewardType)
        }
        if (ruleStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(ruleStatus)
        }
        if (signInStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(signInStatus)
        }
        dest.writeString(signInTime)
        if (today == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The Boolean is stored as 1 or 0 after its presence flag.
            dest.writeInt(if (today) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SignDailyRecordInfo> = object : Parcelable.Creator<SignDailyRecordInfo> {
            override fun createFromParcel(parcel: Parcel): SignDailyRecordInfo {
                return SignDailyRecordInfo(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<SignDailyRecordInfo?> {
                return arrayOfNulls(size)
            }

        }
    }
}
