/*
 * Captures Wi-Fi transport, internet and validated capability flags as one immutable value.
 */
package com.brivelix.community.impl.domain.community

data class CommunityNetworkCapabilitiesSnapshot(
    val hasWifiTransport: Boolean,
    val hasInternetCapability: Boolean,
    val hasValidatedCapability: Boolean
)
