package com.brivelix.common.network.interceptor.system

/** Supplies the parameters [SystemParamsInterceptor] puts on every request. */
fun interface SystemParamsProvider {
    fun currentSystemParams(): SystemParams
}
