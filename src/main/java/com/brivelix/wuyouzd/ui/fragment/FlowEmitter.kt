/*
 * Adapts a plain callback into a FlowCollector, passing each emitted value on unchanged.
 */
package com.brivelix.wuyouzd.ui.fragment

import kotlinx.coroutines.flow.FlowCollector

internal
class createFlowEmitterL1(val onCollect: (Any?) -> Unit) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        onCollect(value)
    }
}
