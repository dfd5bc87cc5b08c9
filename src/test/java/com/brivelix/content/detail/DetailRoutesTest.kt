/*
 * Checks that the detail module's two Aster routes start the article and course detail activities,
 * and that each screen shows the backend's content. Each test starts a fresh backend, points the
 * app's services at its base URL and binds Aster to the current application. navigate opens a
 * plain FragmentActivity host, routes from it with an id extra and returns the intent the host
 * started, which the test then launches itself. After each test the screens are closed and the
 * server is stopped.
 */
package com.brivelix.content.detail

import com.brivelix.testing.closeScreens
import com.brivelix.testing.pointServicesAt
import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import backend.PromotionRoutes
import com.brivelix.aster.runtime.Aster
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.ui.activity.life.ArticleDetailActivity
import com.brivelix.wuyouzd.ui.activity.life.CourseDetailActivity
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

/** The content routes of the detail module open the app's article and course screens with the server's content. */
@RunWith(RobolectricTestRunner::class)
class DetailRoutesTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so each test works against its own backend.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start()
        pointServicesAt(server.baseUrl())
        // Aster is bound to this test's application, since each Robolectric test gets a new
        // application object.
        Aster.initialize(ApplicationProvider.getApplicationContext<Application>())
    }

    @After
    fun tearDown() {
        closeScreens()
        server.stop()
    }

    private fun navigate(route: String, key: String, id: Long): android.content.Intent {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertTrue(Aster.build(route).putLong(key, id).navigate(host))
        // This is null if routing started nothing; the callers would then fail at component!!.
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun theArticleAndCourseRoutesOpenTheirScreensOnTheServersContent() {
        // Any listed article will do; its title is what the page must end up showing.
        val article = PromotionRoutes.of(server).articles[2]
        val articleIntent = navigate("/content_detail/article_detail", "articleId", article.id)
        assertEquals(ArticleDetailActivity::class.java.name, articleIntent.component!!.className)
        val articlePage = Robolectric.buildActivity(ArticleDetailActivity::class.java, articleIntent).setup().get()
        // While the article loads, the page shows its loading state in place of the web view.
        ContentTestSupport.awaitMain {
            // The Tencent WebView wraps a platform WebView reached through view, and that
            // WebView's shadow records the HTML last loaded with a base URL. While the page is
            // still loading the view may be absent, and the null check keeps the wait going.
            val web = articlePage.findViewById<WebView>(R.id.web_view)?.view as android.webkit.WebView?
            web != null && shadowOf(web).lastLoadDataWithBaseURL?.data?.contains(article.title) == true
        }

        val course = PromotionRoutes.of(server).courses[1]
        val courseIntent = navigate("/content_detail/course_detail", "courseId", course.id)
        assertEquals(CourseDetailActivity::class.java.name, courseIntent.component!!.className)
        val coursePage = Robolectric.buildActivity(CourseDetailActivity::class.java, courseIntent).setup().get()
        // The course page counts as loaded once its name view holds the course's name; a missing
        // view turns into the text null, which keeps the wait going.
        ContentTestSupport.awaitMain { coursePage.findViewById<android.widget.TextView>(R.id.course_name)?.text.toString() == course.name }
    }
}
