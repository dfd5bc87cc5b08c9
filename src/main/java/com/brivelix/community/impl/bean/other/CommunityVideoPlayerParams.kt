/*
 * Carries the arguments for opening a video player for a note and passes them between components
 * as a Parcelable. Callers can check isValid, which requires a positive noteId and an http or
 * https URL with a host after normalization. The other helpers trim or clamp values when read and
 * leave the stored fields unchanged. writeToParcel and CREATOR must keep the same field order, and
 * initialMuted is encoded as a presence flag followed by its value.
 */
package com.brivelix.community.impl.bean.other

import android.os.Parcel
import android.os.Parcelable
import java.net.URI
import java.util.Locale

data class CommunityVideoPlayerParams(
    val noteId: Long,
    val mediaUrl: String,
    val coverUrl: String? = null,
    val thumbnailUrl: String? = null,
    val title: String? = null,
    val startPositionMs: Int = 0,
    val initialMuted: Boolean? = null,
    val source: String? = null
) : Parcelable {

    fun isValid(): Boolean {
        if (noteId <= 0L) return false
        // Spaces become %20 first, so a URL such as "a b.mp4" parses, and a syntax error marks the
        // params invalid instead of throwing.
        val uri = runCatching { URI(normalizedMediaUrl()) }.getOrNull() ?: return false
        val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: return false
        return scheme in SUPPORTED_SCHEMES && !uri.host.isNullOrBlank()
    }

    fun normalizedMediaUrl(): String {
        return normalizeMediaUrl(mediaUrl)
    }

    fun resolvedCoverUrl(): String? {
        // A blank or whitespace-only cover falls back to the thumbnail, and null comes back when
        // both are blank.
        return coverUrl?.trim()?.takeIf { it.isNotEmpty() }
            ?: thumbnailUrl?.trim()?.takeIf { it.isNotEmpty() }
    }

    fun normalizedStartPositionMs(): Int {
        return startPositionMs.coerceAtLeast(0)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(noteId)
        dest.writeString(mediaUrl)
        dest.writeString(coverUrl)
        dest.writeString(thumbnailUrl)
        dest.writeString(title)
        dest.writeInt(startPositionMs)
        // Null writes a single 0, true writes 1 then 1, and false writes 1 then 0.
        if (initialMuted == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (initialMuted) 1 else 0)
        }
        dest.writeString(source)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommunityVideoPlayerParams> =
            object : Parcelable.Creator<CommunityVideoPlayerParams> {
                override fun createFromParcel(parcel: Parcel): CommunityVideoPlayerParams {
                    return CommunityVideoPlayerParams(
                        noteId = parcel.readLong(),
                        mediaUrl = parcel.readString()!!,
                        coverUrl = parcel.readString(),
                        thumbnailUrl = parcel.readString(),
                        title = parcel.readString(),
                        startPositionMs = parcel.readInt(),
                        initialMuted = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
                        source = parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<CommunityVideoPlayerParams?> {
                    return arrayOfNulls(size)
                }
            }

        private val SUPPORTED_SCHEMES = setOf("http", "https")

        fun normalizeMediaUrl(mediaUrl: String): String {
            // Only spaces are escaped, and every other character passes through unchanged.
            return mediaUrl.trim().replace(" ", "%20")
        }
    }
}
