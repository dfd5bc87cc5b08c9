/*
 * Exercises the life tab's screens under Robolectric against a BackendServer whose PromotionRoutes
 * content the tests read, and sometimes rewrite before a screen opens. Each test starts its own
 * server, points the app's services at it, opens a screen, fragment or view model the way the app
 * does, then polls with waitFor until lists, banners or load states match counts taken from that
 * same content. Paging is driven by calling the refresh layout's stored load-more and refresh
 * listeners directly. Taps go through clickRow, which lays the list out at a fixed size so the
 * wanted row has a holder. Content changes count only when made before the screen or call that
 * fetches it.
 */
package com.brivelix.wuyouzd

import com.brivelix.testing.closeScreens
import com.brivelix.testing.pointServicesAt
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import backend.PromotionRoutes
import com.brivelix.wuyouzd.bean.response.ArticleCategoryResp
import com.brivelix.wuyouzd.bean.response.TokenResp
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.ui.activity.life.ArticleDetailActivity
import com.brivelix.wuyouzd.ui.activity.life.ArticleSearchActivity
import com.brivelix.wuyouzd.ui.activity.life.ArticleSearchEmptyCallback
import com.brivelix.wuyouzd.ui.activity.life.CourseDetailActivity
import com.brivelix.wuyouzd.ui.activity.life.CourseSearchActivity
import com.brivelix.wuyouzd.ui.activity.life.ElderlyUniversityActivity
import com.brivelix.wuyouzd.ui.activity.main.MainActivity
import com.brivelix.wuyouzd.ui.activity.others.ImagePreviewActivity
import com.brivelix.wuyouzd.ui.fragment.LifeFragment
import com.brivelix.wuyouzd.ui.fragment.LifeListFragment
import com.brivelix.wuyouzd.vm.ArticleSearchVM
import com.brivelix.wuyouzd.vm.CourseDetailVM
import com.brivelix.wuyouzd.bean.response.CourseResp
import app.model2.UiState
import com.kingja.loadsir.core.LoadLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.smtt.sdk.WebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import wrapper.MainTab

/** The life tab's jobs, each from where the app opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LifeTabTest {
    /**
     * Started in setUp and stopped in tearDown, except where a test stops it early to make
     * requests fail.
     */
    private lateinit var server: BackendServer
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Looked up on every use; changing these lists changes what the server answers from then on.
     */
    private val content get() = PromotionRoutes.of(server)

    @Before
    fun setUp() {
        server = BackendServer.start()
        pointServicesAt(server.baseUrl())
    }

    @After
    fun tearDown() {
        closeScreens()
        server.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Fifteen seconds of wall-clock time.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // Moves the looper's clock 20 ms each round, so delayed posts run, then sleeps so
            // background requests can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /**
     * Taken through create, start and resume with the given extras on its intent.
     */
    private fun <A : Activity> launch(cls: Class<A>, extras: Bundle = Bundle()) =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtras(extras)).setup()

    private fun Activity.list(id: Int) = requireViewById<RecyclerView>(id)

    /**
     * Zero while the list has no adapter.
     */
    private fun RecyclerView.count() = adapter?.itemCount ?: 0

    /** Rows of the page's list. */
    private fun android.view.View.rows() = findViewById<RecyclerView>(R.id.rv_list)?.count() ?: 0

    /** Lays every row out and taps one; nothing runs in between, so no window pass shrinks the list again. */
    private fun RecyclerView.clickRow(position: Int) {
        // Runs pending adapter updates first, so the rows exist before layout.
        shadowOf(Looper.getMainLooper()).idle()
        val exactly = android.view.View.MeasureSpec.EXACTLY
        // An exact 1080 by 5000 size gives the list room for many rows at once.
        measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, exactly), android.view.View.MeasureSpec.makeMeasureSpec(5000, exactly))
        layout(0, 0, 1080, 5000)
        // findViewHolderForAdapterPosition is null for a row not laid out, and the !! then throws.
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Pulls the list's refresh layout up past its end, as a user asks for the next page. */
    private fun android.view.View.pullUp() {
        val refresh = findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh)
        // The library keeps the listener in this private field; calling it is what a pull up past
        // the end does.
        val listener = com.scwang.smart.refresh.layout.SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener")
            .apply { isAccessible = true }.get(refresh) as com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
        // Fails if the view has no R.id.refresh layout.
        listener.onLoadMore(refresh!!)
    }

    private fun Activity.nextStarted(): Intent {
        var next: Intent? = null
        // Takes and consumes the next start recorded on this activity.
        waitFor("an activity to start") { shadowOf(this).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    private fun signIn() {
        val user = server.accounts.create()
        val tokens = server.accounts.issueTokens(user)
        // Saves the tokens through UserManager.updateToken without an expiry.
        UserManager.updateToken(TokenResp(userId = user.id, accessToken = tokens[0], refreshToken = tokens[1]))
    }

    @Test
    fun lifeTabShowsTheBackendsBannersChannelsAndFeedAndOpensWhatIsTapped() {
        signIn()
        val main = launch(MainActivity::class.java).get()
        main.requireViewById<RadioButton>(MainTab.LIFE.tabId).performClick()
        val life = main.supportFragmentManager.fragments.filterIsInstance<LifeFragment>().single()
        val feed = life.requireView().requireViewById<RecyclerView>(R.id.rv_list)
        // The feed should hold one row for each display entry on the life page.
        val shown = content.display.count { it.displayPage == PromotionRoutes.PAGE_LIFE }
        waitFor("the life feed") { feed.count() == shown }
        val channels = life.requireView().requireViewById<RecyclerView>(R.id.channel)
        waitFor("the channels") { channels.count() == content.channels.size }
        val banner = life.requireView().requireViewById<com.youth.banner.Banner<*, *>>(R.id.banner)
        // Only the banners placed at the life position count.
        waitFor("the banners") { banner.realCount == content.banners.count { it.position == PromotionRoutes.POSITION_LIFE } }

        feed.clickRow(0)
        val article = main.nextStarted()
        assertEquals(ArticleDetailActivity::class.java.name, article.component!!.className)
        // The first row opens the article named by the first display entry.
        assertEquals(content.display[0].contentId, article.getLongExtra("articleId", 0))

        channels.clickRow(content.channels.indexOfFirst { it.url == "content://page.elderly_univerity" })
        assertEquals(ElderlyUniversityActivity::class.java.name, main.nextStarted().component!!.className)
        life.requireView().requireViewById<android.view.View>(R.id.search).performClick()
        assertEquals(ArticleSearchActivity::class.java.name, main.nextStarted().component!!.className)
    }

    @Test
    fun theFeedPagesOnAPullUpAndAPullDownReloadsItWithTheCoursesPlays() {
        UserManager.clearUser() // no one signed in: an earlier test's token is unknown to this stand-in
        // The course gets 37 plays, which the first feed row must show.
        val course = content.courses[0].apply { plays = 37 }
        // The feed is rebuilt as one course followed by 24 articles: 25 entries in all.
        content.display.clear()
        content.addDisplay(PromotionRoutes.PAGE_LIFE, PromotionRoutes.CONTENT_COURSE, course.id)
        content.articles.take(24).forEach { content.addDisplay(PromotionRoutes.PAGE_LIFE, PromotionRoutes.CONTENT_ARTICLE, it.id) }
        val main = launch(MainActivity::class.java).get()
        main.requireViewById<RadioButton>(MainTab.LIFE.tabId).performClick()
        val life = main.supportFragmentManager.fragments.filterIsInstance<LifeFragment>().single().requireView()
        val feed = life.requireViewById<RecyclerView>(R.id.rv_list)
        val plays = { feed.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<android.widget.TextView>(R.id.view_count)?.text.toString() }
        // The first page stops at 20 of the 25 entries.
        waitFor("the first page") { feed.count() == 20 && plays() == "37次观看" }
        // The listeners the layout calls when the user pulls it up or down.
        val refresh = life.requireViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.life_refresh)
        val pulled = { name: String -> com.scwang.smart.refresh.layout.SmartRefreshLayout::class.java.getDeclaredField(name).apply { isAccessible = true }.get(refresh) }
        (pulled("mLoadMoreListener") as com.scwang.smart.refresh.layout.listener.OnLoadMoreListener).onLoadMore(refresh)
        // Loading more adds the remaining 5.
        waitFor("the second page") { feed.count() == 25 }
        // Changed on the server only; the row shows it only after a reload.
        course.plays = 38
        (pulled("mRefreshListener") as com.scwang.smart.refresh.layout.listener.OnRefreshListener).onRefresh(refresh)
        // A refresh goes back to a 20-row first page and shows the new play count.
        waitFor("the first page again") { feed.count() == 20 && plays() == "38次观看" }
    }

    @Test
    fun theFeedShowsTheErrorStateWhenThePageFails() {
        content.display.clear()
        // A life entry with content id -1.
        content.display.add(PromotionRoutes.DisplayEntry().apply { displayPage = PromotionRoutes.PAGE_LIFE; contentType = 1; contentId = -1 })
        // Stopped before the screen opens, so the feed's request fails.
        server.stop()
        val main = launch(MainActivity::class.java).get()
        main.requireViewById<RadioButton>(MainTab.LIFE.tabId).performClick()
        val life = main.supportFragmentManager.fragments.filterIsInstance<LifeFragment>().single()
        val layout = life.requireView().loadLayout()
        waitFor("the error state") { layout.currentCallback == loadstate.ErrorCallback::class.java }
    }

    /**
     * A depth-first search for the LoadLayout; runCatching turns a child subtree without one into
     * null, while no match anywhere throws.
     */
    private fun android.view.View.loadLayout(): LoadLayout = this as? LoadLayout
        ?: (0 until (this as android.view.ViewGroup).childCount).firstNotNullOf {
            (getChildAt(it) as? android.view.ViewGroup)?.let { child -> runCatching { child.loadLayout() }.getOrNull() }
        }

    @Test
    fun aCategoryListLoadsPageByPage() {
        // A bare host activity, so the fragment runs alone.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = LifeListFragment().apply {
            // The fragment reads its category from this argument; category 1 here.
            arguments = Bundle().apply { putParcelable("category", ArticleCategoryResp(1, "健康养生")) }
        }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val inCategory = content.articles.count { it.categoryId == 1L }
        // The first page holds 20 rows.
        waitFor("the first page") { fragment.requireView().rows() == 20 }
        fragment.requireView().pullUp()
        // After one pull the list holds every article of category 1.
        waitFor("the second page") { fragment.requireView().rows() == inCategory }
    }

    @Test
    fun anArticleShowsItsContentAndAnImageTapOpensThePreview() {
        val article = content.articles[3]
        val detail = launch(ArticleDetailActivity::class.java, Bundle().apply { putLong("articleId", article.id) }).get()
        // The SDK's WebView wraps a platform WebView, whose shadow records what was loaded.
        val web = detail.requireViewById<WebView>(R.id.web_view).view as android.webkit.WebView
        waitFor("the article page") { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains(article.title) == true }
        // The body text as well as the title reaches the page.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("多喝水"))

        val image = server.baseUrl() + "/static/article/" + article.id + "-1.png"
        // The object the page's script calls when an image is tapped; its method is called by
        // reflection, as the script would.
        val bridge = shadowOf(web).getJavascriptInterface("ImageHandler")
        bridge.javaClass.getMethod("onImageClick", String::class.java).invoke(bridge, image)
        val preview = detail.nextStarted()
        assertEquals(ImagePreviewActivity::class.java.name, preview.component!!.className)
        // The tapped address goes to the preview unchanged.
        assertEquals(image, preview.getStringExtra("imageUrl"))
    }

    @Test
    fun anArticleThatIsGoneShowsTheErrorState() {
        // An id with no article on the server.
        val detail = launch(ArticleDetailActivity::class.java, Bundle().apply { putLong("articleId", 9_999_999) }).get()
        val layout = detail.requireViewById<android.view.View>(R.id.container).loadLayout()
        waitFor("the error state") { layout.currentCallback == loadstate.ErrorCallback::class.java }
    }

    private fun FragmentActivity.search(keyword: String) {
        val input = requireViewById<EditText>(R.id.input)
        input.setText(keyword)
        // The keyboard's search action is what starts the search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun articleSearchFindsTitlesAndRemembersTheKeyword() {
        val search = launch(ArticleSearchActivity::class.java).get()
        search.search("防骗")
        // One result row for each article whose title contains the keyword.
        waitFor("the results") { search.window.decorView.rows() == content.articles.count { it.title.contains("防骗") } }
        val history = search.list(R.id.keyword_list).adapter as BaseQuickAdapter<*, *>
        // The keyword is saved at the head of the history.
        waitFor("the keyword in the history") { history.data.firstOrNull() == "防骗" }

        search.search("没有这样的文章")
        val layout = search.requireViewById<android.view.View>(R.id.search_result).loadLayout()
        // A keyword matching nothing shows the search's own empty state.
        waitFor("the empty state") { layout.currentCallback == ArticleSearchEmptyCallback::class.java }
    }

    @Test
    fun aNewSearchPagesOnAfterThePreviousSearchRanOut() {
        val search = launch(ArticleSearchActivity::class.java).get()
        val page = search.window.decorView
        // This keyword matches 25 articles: 20, then 5.
        search.search("健康养生")
        waitFor("the first page") { page.rows() == 20 }
        page.pullUp()
        waitFor("the rest") { page.rows() == 25 }
        page.pullUp()
        // A third pull finds nothing more; the view model then holds success with false and an
        // empty list.
        waitFor("the end") { (search.viewModel.resultState.replayCache.last() as? UiState.SuccessState)?.data == Pair(false, emptyList<Any>()) }
        shadowOf(Looper.getMainLooper()).idle()

        // A new keyword's first page after the previous search ran out.
        search.search("讲")
        waitFor("the new first page") { page.rows() == 20 }
        // The layout offers the next page again: a no-more-data state would refuse it.
        assertTrue(page.requireViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh).autoLoadMore())
    }

    @Test
    fun searchHistoryKeepsTheTenNewestKeywordsNewestFirst() {
        val vm = ArticleSearchVM()
        // Cleared first, so keywords saved before this test do not count.
        vm.clearHistory()
        (1..12).forEach { vm.saveHistory("词$it") }
        // Saving a kept keyword again moves it to the front instead of adding a copy, so 词4 and 词3
        // stay.
        vm.saveHistory("词5")
        // A blank keyword is not saved.
        vm.saveHistory(" ")
        val history = vm.historyState.replayCache.last()
        assertEquals(listOf("词5", "词12", "词11", "词10", "词9", "词8", "词7", "词6", "词4", "词3"), history)
    }

    @Test
    fun elderlyUniversityShowsCategoriesAsTabsWithTheirCourses() {
        val university = launch(ElderlyUniversityActivity::class.java).get()
        val pager = university.requireViewById<ViewPager2>(R.id.page_elderly_university)
        // One tab page for each course category.
        waitFor("the categories") { (pager.adapter?.itemCount ?: 0) == content.courseCategories.size }
        val first = content.courseCategories[0]
        // The page on screen is taken as the first fragment that is resumed and has a view.
        val page = { university.supportFragmentManager.fragments.firstOrNull { it.isResumed && it.view != null }?.view }
        waitFor("the first category's courses") { page()?.rows() == 20 }
        page()!!.requireViewById<RecyclerView>(R.id.rv_list).clickRow(0)
        val opened = university.nextStarted()
        assertEquals(CourseDetailActivity::class.java.name, opened.component!!.className)
        // The first row is the first course of the first category.
        assertEquals(content.courses.first { it.category == first.id }.id, opened.getLongExtra("courseId", 0))
    }

    @Test
    fun courseSearchFindsCoursesByName() {
        val search = launch(CourseSearchActivity::class.java).get()
        search.search("健康讲堂")
        waitFor("the results") { search.window.decorView.rows() == content.courses.count { it.name.contains("健康讲堂") } }
        val history = search.list(R.id.keyword_list).adapter as BaseQuickAdapter<*, *>
        waitFor("the keyword in the history") { history.data.firstOrNull() == "健康讲堂" }
    }

    @Test
    fun aCourseVideoPlaysCountsTheViewAndReportsProgressWhenAnotherIsChosen() {
        signIn()
        val course = content.courses[0]
        val detail = launch(CourseDetailActivity::class.java, Bundle().apply { putLong("courseId", course.id) }).get()
        val videos = detail.list(R.id.contents)
        // One row for each of the course's videos.
        waitFor("the course's videos") { videos.count() == course.videos.size }
        // Opening the course records a view on the server.
        waitFor("the view count") { course.plays > 0 }
        val player = detail.requireViewById<androidx.media3.ui.PlayerView>(R.id.course_player).player!!
        waitFor("the first video playing") { player.isPlaying }

        // Choosing another video reports the progress of the one playing.
        videos.clickRow(1)
        waitFor("a progress report") { content.progressOf(UserManager.getUserBean().token!!.userId!!).isNotEmpty() }
    }

    @Test
    fun onlyTheLastOfQuickProgressReportsIsSentAndItComesBackWithTheCourse() {
        signIn()
        val course = content.courses[0]
        val video = course.videos[1]
        val vm = CourseDetailVM().apply { courseId = course.id }
        // Two quick reports for one video, then one with id 0.
        vm.recordProgress(video.id, 4_000)
        vm.recordProgress(video.id, 12_345)
        vm.recordProgress(0, 99)
        val saved = content.progressOf(UserManager.getUserBean().token!!.userId!!)
        waitFor("the report") { saved[video.id] != null }
        // Only the later position is saved for the video.
        assertEquals(12_345L, saved[video.id])
        // A single progress request is sent for all three calls.
        assertEquals(1, server.log.count { it.endsWith("/course-video-his/progress") })

        // Loading the course again brings the saved position back on its video.
        vm.loadCourseDetail()
        waitFor("the course") { vm.eventFlow.replayCache.lastOrNull() is UiState.SuccessState }
        val loaded = (vm.eventFlow.replayCache.last() as UiState.SuccessState).data as CourseResp
        // The position comes back as a string.
        assertEquals("12345", loaded.videoList!!.first { it.id == video.id }.progress)
    }
}
