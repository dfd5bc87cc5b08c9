package com.brivelix.common.network.interceptor

import okhttp3.Interceptor

/** Signs the common module's requests in as the central user; the host supplies the implementation. */
interface AppConfigAuthInterceptor : Interceptor
