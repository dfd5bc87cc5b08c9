package com.brivelix.wuyouzd.mine

import backend.UserCenterRoutes
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.ui.activity.main.MainActivity
import com.brivelix.wuyouzd.ui.fragment.MineFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import wrapper.MainTab

/** The main screen's mine tab, filled from the backend for the signed-in user. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest : MineTestBase() {

    @Test
    fun theMineTabShowsTheUsersNameAndPoints() {
        logIn()
        val user = server.accounts.byId(UserManager.getUserBean().userInfo!!.id!!)
        user.nickname = "小林"
        UserCenterRoutes.state(user).points = 120
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.radioGroup.check(MainTab.MINE.tabId)
        waitFor("the mine tab") { main.supportFragmentManager.fragments.any { it is MineFragment && it.isResumed } }
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment } as MineFragment
        waitFor("the name and points from the backend") {
            mine.binding.nickname.text.toString() == "小林" &&
                mine.binding.centerPubIntegralValue.text.toString() == "悦豆120"
        }
    }
}
