/*
 * Holds the string values that the system-params interceptor writes as request headers.
 */
package com.brivelix.common.network.interceptor.system

data class SystemParams(
    val packageName: String,
    val platform: String,
    val versionCode: String,
    val versionName: String,
    val channel: String,
    val timestamp: String,
    val version: String,
)
