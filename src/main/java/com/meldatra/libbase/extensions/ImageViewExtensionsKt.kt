/*
 * Loads images into an ImageView through Glide. Each loader checks the URL first, then builds a
 * cross-fading request with a placeholder and targets the receiver view. loadImage maps ScaleType
 * to a Glide crop mode and can add dp-based rounded corners. loadBlurImage crops and then blurs.
 * loadImageSized crops and may add a SizeTransform.
 */
package com.meldatra.libbase.extensions

import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.meldatra.libbase.R
import app.util.DensityUtil
import sizing.SizeTransform
import transform.BlurTransform
import transform.RoundedCornersTransform

/**
 * 普通图片加载
 * 支持缩放方式和圆角
 */
fun ImageView.loadImage(
    url: String?,
    scaleType: ScaleType = ScaleType.CenterCrop,
    placeholder: Int = R.drawable.bg_placeholder,
    radius: Int = 0,
    cornerType: RoundedCornersTransform.CornerType = RoundedCornersTransform.CornerType.ALL,
) {
    // A null or empty URL shows the placeholder right away and starts no request.
    if (TextUtils.isEmpty(url)) {
        setImageResource(placeholder)
        return
    }

    val request = Glide.with(context)
        .load(url)
        .placeholder(placeholder)
        .transition(DrawableTransitionOptions.withCrossFade())
    when (scaleType) {
        ScaleType.CenterCrop -> request.centerCrop()
        ScaleType.CenterInside -> request.centerInside()
        ScaleType.FitCenter -> request.fitCenter()
    }
    // Radius is in dp; a radius of 8 goes through DensityUtil.dp2px before building the corner
    // transform. The same corners are applied to the placeholder thumbnail and to the final image,
    // so both have matching shapes.
    if (radius > 0) {
        // 占位图同样做圆角处理后作为缩略图
        val corner: Float = radius.toFloat()
        request.thumbnail(
            Glide.with(context)
                .load(placeholder)
                .apply(
                    RequestOptions()
                        .centerCrop()
                        .transform(RoundedCornersTransform(DensityUtil.dp2px(corner), 0, cornerType))
                )
        ).transform(
            CenterCrop(),
            RoundedCornersTransform(DensityUtil.dp2px(corner), 0, cornerType)
        )
    }
    request.into(this)
}

/**
 * 高斯模糊图片加载
 */
fun ImageView.loadBlurImage(
    url: String?,
    placeholder: Int = R.drawable.bg_placeholder,
    sampling: Int = 3,
) {
    // Unlike the other loaders, an empty URL here leaves whatever the view already shows.
    if (TextUtils.isEmpty(url)) {
        return
    }

    Glide.with(this.context)
        .load(url)
        .placeholder(placeholder)
        .transform(
            CenterCrop(),
            BlurTransform(25, sampling)
        )
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}

/**
 * 按指定宽高变换的图片加载
 */
fun ImageView.loadImageSized(
    url: String?,
    width: Int? = null,
    height: Int? = null,
    placeholder: Int = R.drawable.bg_placeholder,
) {
    if (TextUtils.isEmpty(url)) {
        setImageResource(placeholder)
        return
    }

    val request = Glide.with(context)
        .load(url)
        .centerCrop()
        .placeholder(placeholder)
        .dontAnimate()
        .transition(DrawableTransitionOptions.withCrossFade())

    // Resizing needs a positive width and a non-null height. A width of 200 with a null height, or
    // a width of 0, skips SizeTransform and keeps only the center crop.
    if ((width != null) && (width > 0) && (height != null)) {
        request.transform(SizeTransform(width, height))
    }

    request.into(this)
}
