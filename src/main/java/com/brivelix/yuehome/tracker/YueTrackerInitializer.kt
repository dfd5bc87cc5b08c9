package com.brivelix.yuehome.tracker

import android.app.Application
import com.brivelix.quill.Quill
import com.brivelix.tracker.YueTracker
import kotlinx.coroutines.CoroutineScope

/** Starts the analytics tracker: events go to the log, as no analytics service is part of this program. */
object YueTrackerInitializer {

    private const val TAG = "YueTracker"

    fun initialize(application: Application, scope: CoroutineScope) {
        YueTracker.install { eventId, params ->
            Quill.info(TAG) { "event=$eventId params=$params" }
        }
    }
}
