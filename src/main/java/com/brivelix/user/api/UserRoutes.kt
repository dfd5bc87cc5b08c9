/*
 * Holds route path strings for the user wallet, records, web and agreement screens.
 */
package com.brivelix.user.api

object UserRoutes {
    const val WALLET = "/user/wallet"
    const val WALLET_RECORDS = "/user/wallet/records"
    const val WEB_DETAIL = "/app/web_detail"
    const val AGREEMENT_DETAIL = "/app/agreement_detail"
}
