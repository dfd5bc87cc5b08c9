package com.brivelix.auth.impl.ui.fragment

/** The SMS login host: it ends the login or hands over to WeChat. */
interface AuthSmsLoginNavigator {
    fun finishLogin()

    fun cancelLogin()

    fun startWechatLogin()
}
