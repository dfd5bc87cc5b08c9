/*
 * Loads preview products from a bundled raw JSON array, parsed with Gson.
 */
package com.brivelix.home.impl.data

import com.brivelix.aster.runtime.Aster
import com.brivelix.home.impl.R
import com.brivelix.home.impl.model.transmit.resp.HomeProductResp
import com.google.gson.Gson

/**
 * Gson parses into an array type that toList turns into a list; use closes the reader even when
 * parsing throws.
 */
internal fun loadMallPreviewProducts(): List<HomeProductResp> {
    return Aster.application.resources
        .openRawResource(R.raw.home_mall_preview_products)
        .bufferedReader()
        .use { reader ->
            Gson().fromJson(reader, Array<HomeProductResp>::class.java).toList()
        }
}
