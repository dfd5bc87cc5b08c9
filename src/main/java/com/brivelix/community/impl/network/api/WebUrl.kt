/*
 * Holds web page addresses: a mutable privacy URL and a constant agreement URL.
 */
package com.brivelix.community.impl.network.api

object WebUrl {

    var PRIVACY = ""

    //社区协议
    const val COMMUNITY_AGREEMENT =
        "https://app-res.example/protocol/community_privacy.html"
}
