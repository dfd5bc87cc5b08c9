/*
 * Collects every event from the shared community stream in the caller's coroutine and passes each
 * one, unfiltered, with the view model to observeNoteEvents1.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.support.CommunityEvents
import com.brivelix.community.impl.vm.community.CommunityHomeVM

internal suspend fun observeNoteEvents(vm: CommunityHomeVM) {
    // 笔记变更事件交给 CommunityHomeVM 处理。
    CommunityEvents.events.collect { event ->
        observeNoteEvents1(vm, event)
    }
}

/**
 * The event arrives typed as Any.
 */
internal fun observeNoteEvents1(vm: CommunityHomeVM, event: Any) {
}
