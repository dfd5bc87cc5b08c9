import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README, "Start the program"): starts the backend stand-in, then lets Robolectric
 * create the app from the manifest, launches the launcher activity (or -Dlaunch.activity=<class>),
 * follows the activities it starts until the screen settles, agrees to the privacy dialog as a user
 * would, prints the activity reached and writes target/screenshots/launch.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    companion object {
        private lateinit var server: BackendServer

        /** The servers are up before Robolectric creates App, as on a phone. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = BackendServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = server.stop()
    }

    @Test
    fun launch() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val requested = System.getProperty("launch.activity")
        val intent = if (requested.isNullOrEmpty()) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        } else {
            Intent().setClassName(app, requested)
        }
        var current = start(intent)
        var quiet = 0
        while (quiet < 20) {
            settle()
            agreeToPrivacy(current.get())
            val next = shadowOf(app).nextStartedActivity
            if (next != null && next.component != null) {
                current = start(next)
                quiet = 0
            } else {
                quiet++
            }
        }
        val activity = current.get()
        println("LAUNCHED: " + activity.javaClass.name)
        screenshot(activity.window.decorView)
        println("BACKEND: " + synchronized(server.log) { server.log.joinToString() })
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): ActivityController<Activity> {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** Runs the main looper while the backend answers on its own threads. */
    private fun settle() {
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(30)
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
    }

    private fun agreeToPrivacy(activity: Activity) {
        val dialog = (activity as? FragmentActivity)?.supportFragmentManager
            ?.findFragmentByTag("privacy_dialog") as? DialogFragment ?: return
        val agree = activity.resources.getIdentifier("agree", "id", activity.packageName)
        dialog.view?.findViewById<View>(agree)?.performClick()
    }

    private fun screenshot(view: View) {
        val width = view.width.takeIf { it > 0 } ?: 1080
        val height = view.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(System.getProperty("project.basedir", "."), "target/screenshots/launch.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREENSHOT: " + file.path)
    }
}
