package com.brivelix.auth.api.network.interceptor

import okhttp3.Interceptor

/** Puts the central user's token on a request and renews it once when the server reports it expired. */
interface CentralAuthInterceptor : Interceptor

/** Puts the tenant session's token on a request and renews it once when the server reports it expired. */
interface TenantAuthInterceptor : Interceptor
