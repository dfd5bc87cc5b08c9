/*
 * Holds the login result returned for a mobile sign-in, decoded by kotlinx.serialization and
 * passed between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * order, and ParcelCreator.createFromParcel reads them back in exactly that order, so any added,
 * removed or reordered field must be changed in both places. CREATOR publishes the creator where
 * the Android framework looks for it.
 */
package com.brivelix.wuyouzd.bean.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a response that lacks any key still decodes instead of failing.
 */
@Serializable
data class MobileLoginResp(
    val userId: Long? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val expiresTime: Long? = null,
    val openid: String? = null,
    val unionid: String? = null,
    val storeId: Long? = null,
    val source: Int? = null,
    val nickName: String? = null,
    val avatar: String? = null,
    val brivelixEnable: Int? = null,
    val temporaryToken: String? = null,
    val brivelixRedirectUrl: String? = null,
    val brivelixAppid: String? = null,
    val businessUrl: String? = null,
    val brivelixDomain: String? = null
) : Parcelable {
  override fun describeContents(): Int {
    // Zero means the parcel carries no file descriptors.
    return 0
  }

  // Nullable numbers are written as a presence flag (0/1) followed by the value.
  override fun writeToParcel(dest: Parcel, flags: Int) {
    if (userId == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeLong(userId)
    }
    // Strings need no presence flag because writeString accepts null and readString returns it
    // back.
    dest.writeString(accessToken)
    dest.writeString(refreshToken)
    if (expiresTime == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeLong(expiresTime)
    }
    dest.writeString(openid)
    dest.writeString(unionid)
    if (storeId == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeLong(storeId)
    }
    if (source == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(source)
    }
    dest.writeString(nickName)
    dest.writeString(avatar)
    if (brivelixEnable == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(brivelixEnable)
    }
    dest.writeString(temporaryToken)
    dest.writeString(brivelixRedirectUrl)
    dest.writeString(brivelixAppid)
    dest.writeString(businessUrl)
    dest.writeString(brivelixDomain)
  }

  class ParcelCreator : Parcelable.Creator<MobileLoginResp> {
    override fun createFromParcel(parcel: Parcel): MobileLoginResp {
      // Kotlin evaluates these arguments top to bottom, which keeps the reads in write order; for
      // a number, a flag of 0 yields null and no value is consumed, while a flag of 1 reads the
      // long or int that follows.
      val resp = MobileLoginResp(
          userId = if (parcel.readInt() == 0) null else parcel.readLong(),
          accessToken = parcel.readString(),
          refreshToken = parcel.readString(),
          expiresTime = if (parcel.readInt() == 0) null else parcel.readLong(),
          openid = parcel.readString(),
          unionid = parcel.readString(),
          storeId = if (parcel.readInt() == 0) null else parcel.readLong(),
          source = if (parcel.readInt() == 0) null else parcel.readInt(),
          nickName = parcel.readString(),
          avatar = parcel.readString(),
          brivelixEnable = if (parcel.readInt() == 0) null else parcel.readInt(),
          temporaryToken = parcel.readString(),
          brivelixRedirectUrl = parcel.readString(),
          brivelixAppid = parcel.readString(),
          businessUrl = parcel.readString(),
          brivelixDomain = parcel.readString()
      )
      return resp
    }

    override fun newArray(size: Int): Array<MobileLoginResp?> {
      // The framework fills this null-initialised array when unparcelling arrays of this type.
      return arrayOfNulls(size)
    }
  }
  companion object {
    /**
     * JvmField exposes CREATOR as a static field, which Parcel requires to find it.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<MobileLoginResp> = ParcelCreator()
  }
}
