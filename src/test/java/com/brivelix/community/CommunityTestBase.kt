package com.brivelix.community

import com.brivelix.testing.closeScreens
import com.brivelix.testing.startModules
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.Accounts
import backend.BackendServer
import backend.CommunityRoutes
import backend.OssRoutes
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.auth.impl.model.domain.CenterTokenSession
import com.brivelix.auth.impl.session.CenterSessionManager
import com.brivelix.tenant.impl.manager.TenantContextManager
import kotlinx.coroutines.runBlocking
import com.brivelix.quill.LogcatQuillWriter
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import java.time.Duration
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import android.widget.TextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The community's tests run as the app does: the modules' start-up (network, sessions, Aster),
 * a user signed in through the center session the auth module keeps, and the backend stand-in
 * answering every community path.
 */
abstract class CommunityTestBase {
    private companion object {
        val logWriter = LogcatQuillWriter(QuillLevel.DEBUG, "community-test")
    }

    protected lateinit var server: BackendServer
    protected lateinit var app: Application
    protected val community: CommunityRoutes get() = CommunityRoutes.current
    protected val auth get() = Aster.resolve(AuthCapability::class.java)!!

    @Before
    fun startApp() {
        server = BackendServer.start()
        app = ApplicationProvider.getApplicationContext()
        startModules(app)
        runBlocking {
            CenterSessionManager.finishLogout(CenterSessionManager.beginLogout())
            TenantContextManager.warmup()
        }
        if (System.getenv("COMMUNITY_LOG") != null) {
            ShadowLog.stream = System.out
            Quill.addWriter(logWriter)
        }
        // Click debounce times are kept per key for the process; each test starts with none.
        clickDebounceTimes().clear()
        // The test clock starts near zero; a device's uptime is long past the click debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    }

    @After
    fun stopApp() {
        closeScreens()
        auth.logout()
        server.stop()
    }

    @Suppress("UNCHECKED_CAST")
    private fun clickDebounceTimes(): MutableMap<Any, Long> {
        val type = Class.forName("com.brivelix.community.impl.support.ClickDebounce")
        val field = type.getDeclaredField("times").apply { isAccessible = true }
        return field.get(type.getField("INSTANCE").get(null)) as MutableMap<Any, Long>
    }

    /** The text of the last toast the modules showed (CommonToast shows its text in a view). */
    protected fun lastToast(): String? {
        val view = ShadowToast.getLatestToast()?.view ?: return ShadowToast.getTextOfLatestToast()
        return views(view).filterIsInstance<TextView>().firstOrNull { it.text.isNotBlank() }?.text?.toString()
    }

    /** A new account signed in as the auth module signs one in: its center token session. */
    protected fun signIn(nickname: String = "Tester"): Accounts.User = runBlocking {
        val user = server.accounts.create()
        user.nickname = nickname
        val tokens = server.accounts.issueTokens(user)
        CenterSessionManager.saveSession(CenterTokenSession(user.id, tokens[0], tokens[1], null, null, null, null, null, null, null, null))
        user
    }

    /** Runs the main looper until [condition] holds, while the backend answers on other threads. */
    protected fun waitUntil(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) {
                "Timed out waiting until $what; last requests: " + synchronized(server.log) { server.log.takeLast(8) }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /** Lets pending main-looper work and in-flight requests settle for a moment. */
    protected fun settle(ms: Long = 300) {
        // At least ms of the looper's clock passes too, however slow the machine (clicks are debounced on it).
        val end = System.currentTimeMillis() + ms
        var idled = 0L
        while (System.currentTimeMillis() < end || idled < ms) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            idled += 10
            Thread.sleep(10)
        }
    }

    protected fun host(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** Starts the activity an intent names, as the system would, and brings it to the front. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Activity> launch(intent: Intent): T {
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The next activity [from] started, which must be of type [T]; it is then started too. */
    protected inline fun <reified T : Activity> follow(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started nothing")
        check(intent.component?.className == T::class.java.name) {
            "${from.javaClass.simpleName} started ${intent.component?.className}, not ${T::class.java.name}"
        }
        return launch(intent)
    }

    /** Requests made to [path] so far. */
    protected fun requests(path: String) = synchronized(server.log) { server.log.count { it.substringBefore('?').endsWith(" $path") } }

    /** A picture in the app's cache, served as the photo picker hands one back. */
    protected fun picture(name: String): Uri {
        val file = File(app.cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return served(file)
    }

    /** [file] as the picker's provider serves it (opened as a stream: a file descriptor needs the JVM's java.io opened up). */
    protected fun served(file: File): Uri = TestMediaProvider.uri(file).also { uri ->
        Robolectric.setupContentProvider(TestMediaProvider::class.java, TestMediaProvider.AUTHORITY)
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
    }

    /** The system photo picker [page] opened answers with [picked]. */
    protected fun answerPhotoPicker(page: Activity, vararg picked: Uri) {
        val request = shadowOf(page).nextStartedActivityForResult ?: error("no photo picker was opened")
        val result = Intent().apply {
            data = picked.first()
            clipData = ClipData.newRawUri("", picked.first()).also { clip -> picked.drop(1).forEach { clip.addItem(ClipData.Item(it)) } }
        }
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, result)
        settle()
    }

    /** The object [url] names was put in object storage. */
    protected fun assertUploaded(url: String) {
        val key = url.substringAfter("${OssRoutes.BUCKET}.").substringAfter('/')
        assertTrue("uploaded $key", OssRoutes.OBJECTS.keys.any { key.endsWith(it) || it.endsWith(key) })
    }

    protected fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }

    /** Pulls the list up for more, as the refresh layout does when the user reaches its end. */
    protected fun SmartRefreshLayout.pullUp() {
        val listener = SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }
        (listener.get(this) as OnLoadMoreListener).onLoadMore(this)
    }

    /** Every view under [root] (root included). */
    protected fun views(root: View): List<View> = buildList {
        add(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) addAll(views(root.getChildAt(i)))
    }
}
