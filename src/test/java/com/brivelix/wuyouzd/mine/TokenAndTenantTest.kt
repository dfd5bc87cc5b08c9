package com.brivelix.wuyouzd.mine

import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.vm.UserSignVM
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the mine pages' requests rest on. */
@RunWith(RobolectricTestRunner::class)
class TokenAndTenantTest : MineTestBase() {
    @Test
    fun anExpiredTokenIsRefreshedSilentlyAndTheRequestAnswered() {
        logIn()
        val old = UserManager.getUserBean().token!!.accessToken!!
        server.accounts.expire(old)

        val signIn = UserSignVM()
        waitFor("the sign-in week") { signIn.signRecords.replayCache.isNotEmpty() }
        assertTrue(server.log.contains("POST /app-api/system/center-user/refresh-token"))
        assertNotEquals(old, UserManager.getUserBean().token?.accessToken)
        assertTrue(UserManager.isLogin())
    }
}
