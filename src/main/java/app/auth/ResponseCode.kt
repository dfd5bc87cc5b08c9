package app.auth

/** Business codes of the servers' answers that the client acts on. */
object ResponseCode {
    /** The access token is missing or expired: sign in again (after a refresh attempt). */
    const val LOGIN = 401

    /** The account must first be bound to WeChat. */
    const val bindRequired = 1002

    fun tokenExpiredCode(): Int = LOGIN

    fun loginCode(): Int = LOGIN

    /** A token failure whose server message the user need not see. */
    fun isTokenInvalid(url: String, code: Int, msg: String?): Boolean = code == LOGIN
}
