package image

import kotlinx.serialization.Serializable

/** How a web page hands over a picture to save: by its URL, or as base64 data. */
@Serializable
enum class ImageType {
    URL,
    BASE64,
}
