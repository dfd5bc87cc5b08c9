package analytics.event

/** Why a WeChat authorisation was asked for; its name travels as the auth state. */
enum class WechatScene {
    LOGIN,
    BIND,
    PROFILE_H5;

    companion object {
        /** The scene an auth answer belongs to; an unknown state counts as a login. */
        fun fromState(state: String?): WechatScene = entries.firstOrNull { it.name == state } ?: LOGIN
    }
}
