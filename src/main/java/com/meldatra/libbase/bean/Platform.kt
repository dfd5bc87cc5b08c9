package com.meldatra.libbase.bean

/** The client platform a request comes from and an update is built for. */
enum class Platform {
    ANDROID,
    IOS,
}
