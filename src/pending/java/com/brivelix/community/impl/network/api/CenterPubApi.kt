package com.brivelix.community.impl.network.api

import com.brivelix.architecture.network.ApiFactory

/**
 * Calls ApiFactory on every invocation; nothing is cached here.
 */
fun getCenterPubApiService(): CenterPubApi = ApiFactory.create(CenterPubApi::class)
