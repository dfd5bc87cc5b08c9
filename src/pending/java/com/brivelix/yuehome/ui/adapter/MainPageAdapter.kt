/*
 * Supplies the five bottom-tab pages of a ViewPager2 as fragments, each created on demand for its
 * position. Each position has a fixed item ID, and containsItem checks IDs against those positions
 * so that restored fragments can be matched. The adapter keeps references to the home, store and
 * mine fragments it creates. Logout clearing goes to the store and mine fragments. Home tab
 * requests go straight to the home fragment, or are held in the pending fields until
 * createFragment builds the home fragment with them.
 */
package com.brivelix.yuehome.ui.adapter

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brivelix.aster.runtime.Aster
import com.brivelix.content.detail.api.ShortVideoCapability
import com.brivelix.home.impl.ui.fragment.HomeFragment
import com.brivelix.user.impl.ui.fragment.UserAccountFragment
import com.brivelix.user.impl.ui.fragment.UserMineFragment
import com.brivelix.yuehome.ui.fragment.MainMallFragment

class MainPageAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    companion object {
        /** 主页Tab索引 */
        const val HOME_PAGE_INDEX = 0

        /** 商城Tab索引 */
        const val MALL_PAGE_INDEX = 1

        /** 视频Tab索引 */
        const val VIDEO_PAGE_INDEX = 2

        /** 新商城Tab索引 */
        const val STORE_PAGE_INDEX = 3

        /** 我的Tab索引 */
        const val MINE_PAGE_INDEX = 4

        /** 底栏页面数量 */
        private const val MAIN_PAGE_COUNT = 5
    }

    /** 主页Fragment */
    private var homeFragment: HomeFragment? = null

    /** 我的账户Fragment */
    private var mineFragment: UserAccountFragment? = null

    /** 新商城Fragment */
    private var storeFragment: UserMineFragment? = null

    /** 主页 Fragment 创建前缓存的主页目标 Tab ID */
    private var pendingHomeTabId: Long? = null

    /** 主页 Fragment 创建前缓存的主页目标 Tab 名称 */
    private var pendingHomeTabName: String? = null

    /**
     * IDs are fixed per position but do not follow position order (STORE 3 → 104, VIDEO 2 → 105);
     * any other position throws.
     */
    override fun getItemId(position: Int): Long = when (position) {
        HOME_PAGE_INDEX -> 100L
        MALL_PAGE_INDEX -> 101L
        STORE_PAGE_INDEX -> 104L
        VIDEO_PAGE_INDEX -> 105L
        MINE_PAGE_INDEX -> 106L
        else -> throw IllegalStateException("Unsupported main page position: $position.")
    }

    override fun containsItem(itemId: Long): Boolean {
        // Scans positions 0 to 4, so only IDs 100, 101, 104, 105 and 106 count as present.
        return (0 until itemCount).any { position -> getItemId(position) == itemId }
    }

    /**
     * Only fragments this adapter has already created are cleared; a page not yet built is skipped
     * by the null-safe calls.
     */
    fun clearMineAfterLogout() {
        storeFragment?.clearAfterLogout()
        mineFragment?.clearAfterLogout()
    }

    /**
     * 请求主页切换到指定 Tab；主页 Fragment 尚未创建时先缓存，创建时带入。
     */
    fun requestHomeTab(tabId: Long?, tabName: String?) {
        // Blank names become null: "  " with a null ID makes the request a no-op, while " news "
        // becomes "news".
        val normalizedTabName = tabName?.trim()?.takeIf { it.isNotEmpty() }
        if (tabId == null && normalizedTabName == null) {
            return
        }
        val fragment = homeFragment
        if (fragment != null) {
            fragment.requestTab(tabId, normalizedTabName)
            return
        }
        // Only the latest request is kept; a second call made before the home page exists replaces
        // the first.
        pendingHomeTabId = tabId
        pendingHomeTabName = normalizedTabName
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            HOME_PAGE_INDEX -> {
                HomeFragment.newInstance(
                    tabId = pendingHomeTabId,
                    tabName = pendingHomeTabName,
                ).also { homeFragment = it }.also {
                    // Pending values are cleared once handed to the new fragment, so a later
                    // re-creation of the home page does not replay them.
                    pendingHomeTabId = null
                    pendingHomeTabName = null
                }
            }

            MALL_PAGE_INDEX -> MainMallFragment()

            VIDEO_PAGE_INDEX -> {
                // If no ShortVideoCapability is registered, building the video page throws instead
                // of showing an empty tab.
                val capability = Aster.resolve(ShortVideoCapability::class.java)
                    ?: throw IllegalArgumentException("Short video capability is unavailable.")
                capability.createFragment("https://api.shop.example|com.example.shop")
            }

            STORE_PAGE_INDEX -> {
                UserMineFragment().also {
                    it.arguments = bundleOf(
                        "environment_key" to "https://api.shop.example|com.example.shop",
                    )
                }.also {
                    storeFragment = it
                }
            }

            MINE_PAGE_INDEX -> {
                UserAccountFragment().also {
                    it.arguments = bundleOf(
                        "environment_key" to "https://api.shop.example|com.example.shop",
                    )
                }.also {
                    mineFragment = it
                }
            }

            else -> {
                throw IllegalStateException("Unsupported main page position: $position.")
            }
        }
    }

    override fun getItemCount(): Int {
        return MAIN_PAGE_COUNT
    }
}
