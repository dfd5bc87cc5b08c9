package config

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * The application and its context, set by BaseApp. Callers reach this one holder as AppConfig or,
 * through an import alias, as AppContextHolder.
 */
object AppConfig {
    lateinit var application: Application
    lateinit var appContext: Context
    lateinit var mainHandler: Handler

    val context: Context
        get() = appContext

    /** Called from attachBaseContext, before onCreate: the main handler exists from then on. */
    fun attach() {
        mainHandler = Handler(Looper.getMainLooper())
    }

    fun init(app: Application) {
        application = app
        appContext = app.applicationContext
    }

    /** The application, for callers that have no activity to start from. */
    fun ofNullApp(): Application = application
}
