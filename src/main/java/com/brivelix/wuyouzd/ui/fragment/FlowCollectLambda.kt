/*
 * Collects a state flow until cancelled, handing each value to onCollect through a
 * createFlowEmitterL1 collector.
 */
package com.brivelix.wuyouzd.ui.fragment

import kotlinx.coroutines.flow.MutableStateFlow

internal suspend fun flowCollectLambda(thisObserver: MutableStateFlow<Any?>, onCollect: (Any?) -> Unit) {
    thisObserver.collect(createFlowEmitterL1(onCollect))
}
