/*
 * Names three image scaling modes; no behavior is attached here.
 */
package com.brivelix.community.impl.support

enum class ScaleType {
    CenterCrop,
    CenterInside,
    FitCenter,
}
