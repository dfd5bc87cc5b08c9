package app.crop

/** The MIME types the system photo picker offers: pictures, and pictures with videos. */
object ChooserOptions {
    private val images = listOf("image/jpeg", "image/png", "image/webp", "image/gif")

    @JvmStatic
    fun mode() = ArrayList(images)

    @JvmStatic
    fun filter() = ArrayList(images + listOf("video/mp4", "video/3gpp", "video/webm"))
}
