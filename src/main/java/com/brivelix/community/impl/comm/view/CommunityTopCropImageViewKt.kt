/*
 * Loads an image URL into any ImageView through Glide with a placeholder and a cross-fade. PNG and
 * JPEG http URLs are first rewritten with a WebP format parameter.
 */
@file:JvmName("CommunityTopCropImageViewKt")

package com.brivelix.community.impl.comm.view

import android.widget.ImageView
import com.brivelix.community.impl.support.canStartGlideRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

fun ImageView.loadCommunityTopCrop(
    url: String? = null,
    placeholder: Int = 0,
    // The same request under the names the screens pass it as.
    model: String? = null,
    placeholderRes: Int = placeholder,
    placeHolder: Int = placeholderRes,
) {
    // url takes precedence over model. placeHolder takes precedence over placeholderRes, which
    // takes precedence over placeholder, because each default reads the one before it.
    val url = url ?: model
    val placeholder = placeHolder
    if (url.isNullOrBlank()) {
        setImageResource(placeholder)
        return
    }
    if (!context.canStartGlideRequest("ImageView.loadCommunityTopCrop")) return
    Glide.with(context)
        .load(url.toCommunityImageUrl())
        .placeholder(placeholder)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}

// Requests a WebP rendition of remote PNG/JPEG images from the image service.
private fun String.toCommunityImageUrl(): String {
    val isHttpImage = startsWith("http", ignoreCase = true) || startsWith("https", ignoreCase = true)
    val isWebpConvertible = endsWith("png", ignoreCase = true) ||
        endsWith("jpg", ignoreCase = true) ||
        endsWith("jpeg", ignoreCase = true)
    // A string that starts with http and ends in jpg gets the suffix appended; one that ends in
    // gif, or has any text after the extension, is returned unchanged.
    return if (isHttpImage && isWebpConvertible) "$this?x-oss-process=image/format,webp" else this
}
