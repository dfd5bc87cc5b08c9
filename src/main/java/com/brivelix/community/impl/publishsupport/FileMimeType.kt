package com.brivelix.community.impl.publishsupport

/** The MIME types the system picker is asked for: images, and images with videos. */
object FileMimeType {
    @JvmStatic
    fun getImageMimeType(): ArrayList<String> = arrayListOf("image/jpeg", "image/png", "image/webp", "image/gif")

    @JvmStatic
    fun getImageAndVideoMimeType(): ArrayList<String> = getImageMimeType().apply { addAll(listOf("video/mp4", "video/quicktime")) }
}
