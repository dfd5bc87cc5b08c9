/*
 * Holds the config asset, ad IDs, debug flag and two ad-related callbacks.
 */
package com.brivelix.drama.api

data class DramaSdkConfig(
    val configAsset: String,
    val adAppId: String,
    val rewardAdId: String,
    val debug: Boolean,
    val personalAdsEnabled: () -> Boolean,
    val prepareAds: suspend () -> Boolean,
)
