/*
 * Opens a feature page for a FeaturePageKind and reports whether it opened. Community kinds go to
 * a CommunityCapability resolved from Aster, with a numeric id read from extras. The life-search
 * and scale kinds map to fixed route strings and navigate through an Aster postcard. Any other
 * kind logs a warning through Quill and returns false without navigating.
 */
package com.brivelix.opsrouter.impl.navigator

import android.content.Context
import com.brivelix.aster.runtime.Aster
import com.brivelix.community.api.CommunityCapability
import com.brivelix.opsrouter.api.FeaturePageKind
import com.brivelix.opsrouter.api.navigator.OpsFeaturePageNavigator
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel

/**
 * 使用 Aster Postcard 的统一功能页跳转实现。
 */
class AsterFeaturePageNavigator : OpsFeaturePageNavigator {

    override fun open(
        context: Context,
        page: FeaturePageKind,
        extras: Map<String, String>
    ): Boolean = when (page) {
        FeaturePageKind.COMMUNITY_HOME,
        FeaturePageKind.COMMUNITY_PROFILE,
        FeaturePageKind.COMMUNITY_DETAIL,
        FeaturePageKind.COMMUNITY_TOPIC -> {
            // The capability is resolved on each call, and when Aster cannot provide one the
            // method returns false.
            val capability = Aster.resolve(CommunityCapability::class.java)
            if (capability == null) {
                false
            } else {
                // A missing or non-numeric "id" becomes 0, so "42" gives 42L and "abc" gives 0L;
                // openHome does not use it.
                val itemId = extras["id"]?.toLongOrNull() ?: 0L
                when (page) {
                    FeaturePageKind.COMMUNITY_HOME -> capability.openHome(context)
                    FeaturePageKind.COMMUNITY_PROFILE -> capability.openProfile(context, itemId)
                    // Only the detail page takes a source, which defaults to "unknown" when extras
                    // has no "source" key.
                    FeaturePageKind.COMMUNITY_DETAIL -> capability.openDetail(context, itemId, extras["source"] ?: "unknown")
                    FeaturePageKind.COMMUNITY_TOPIC -> capability.openTopic(context, itemId)
                    else -> false
                }
            }
        }
        else -> {
            // Kinds without an entry here, such as ELDERLY_UNIVERSITY, TASK_CENTER or USER_SIGN,
            // fall into the else branch and produce null.
            val route = when (page) {
                FeaturePageKind.LIFE_SEARCH -> "/life/search"
                FeaturePageKind.IOT_SCALE_MEASURE -> "/iot_scale/measure"
                FeaturePageKind.IOT_SCALE_CONNECT_PREP -> "/iot_scale/connect_prep"
                FeaturePageKind.IOT_SCALE_USER_PROFILE -> "/iot_scale/user_profile"
                FeaturePageKind.IOT_SCALE_HISTORY -> "/iot_scale/history"
                FeaturePageKind.IOT_SCALE_REPORT -> "/iot_scale/report"
                FeaturePageKind.IOT_SCALE_DEVICE_MANAGE -> "/iot_scale/device_manage"
                else -> {
                    val quill = Quill
                    val level = QuillLevel.WARN
                    // Writers are selected for WARN and this tag first; when none come back, the
                    // message is never built and nothing is logged.
                    val writers = quill.selectWriters(level, TAG)
                    if (writers.isNotEmpty()) {
                        // A failing message supplier is reported instead of the message itself
                        val message = try {
                            "Feature page route is not available, page=$page."
                        } catch (e: Throwable) {
                            quill.publish(
                                writers, level, TAG, quill.preserveOriginalThrowable(e, null),
                                quill.messageSupplierFailureMessage(null)
                            )
                            null
                        }
                        if (message != null) {
                            quill.publish(writers, level, TAG, null, message)
                        }
                    }
                    // A null route marks an unmapped kind, and the check below turns it into
                    // false.
                    null
                }
            }
            if (route == null) {
                false
            } else {
                val postcard = Aster.build(route)
                // Only the report page gets an extra: "measurementId" is parsed to Long and stored
                // as "measurement_id", so "17" adds 17L and a missing or unparseable value adds
                // nothing.
                if (page == FeaturePageKind.IOT_SCALE_REPORT) {
                    extras["measurementId"]?.toLongOrNull()?.let { postcard.putLong("measurement_id", it) }
                }
                // The method's result is whatever the postcard's navigate returns.
                postcard.navigate(context)
            }
        }
    }

    private companion object {
        const val TAG = "AsterFeaturePage"
    }
}
