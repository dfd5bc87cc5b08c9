package com.brivelix.opsrouter.api.navigator

import android.content.Context
import com.brivelix.opsrouter.api.FeaturePageKind

/** Opens a feature page; false when it cannot. */
fun interface OpsFeaturePageNavigator {
    fun open(context: Context, page: FeaturePageKind, extras: Map<String, String>): Boolean
}
