package com.meldatra.libbase.extensions

/** How loadImage fits a picture into its view. */
enum class ScaleType {
    CenterCrop,
    CenterInside,
    FitCenter,
}
