package wrapper

import com.brivelix.drama.impl.ui.DramaFragment
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.ui.fragment.HomeFragment
import com.brivelix.wuyouzd.ui.fragment.LifeFragment
import com.brivelix.wuyouzd.ui.fragment.MineFragment

/**
 * The tabs of the main screen, in their order: the radio button's id and look, and the page it
 * shows. A dark tab draws the bar dark with light text.
 */
enum class MainTab(
    val tabId: Int,
    val title: String,
    val tabIcon: Int,
    val tabIconDark: Int,
    val tabBg: Int,
    val tabCheckTextColor: Int,
    val tabTextColor: Int,
    val tabTextDarkColor: Int,
    val dark: Boolean,
    val fragmentCls: Class<*>,
) {
    HOME(
        R.id.tab_home, "首页", R.drawable.selector_tab_home, R.drawable.selector_tab_home_dark,
        R.color.white, R.color.comm_red, R.color.text_gray, R.color.white, false, HomeFragment::class.java
    ),
    LIFE(
        R.id.tab_life, "生活", R.drawable.selector_tab_life, R.drawable.selector_tab_life_dark,
        R.color.white, R.color.comm_red, R.color.text_gray, R.color.white, false, LifeFragment::class.java
    ),
    DRAMA(
        R.id.tab_drama, "短剧", R.drawable.selector_tab_drama, R.drawable.selector_tab_drama,
        R.color.bg_tab_dark, R.color.comm_red, R.color.text_gray, R.color.white, true, DramaFragment::class.java
    ),
    MINE(
        R.id.tab_mine, "我的", R.drawable.selector_tab_mine, R.drawable.selector_tab_mine_dark,
        R.color.white, R.color.comm_red, R.color.text_gray, R.color.white, false, MineFragment::class.java
    ),
}
