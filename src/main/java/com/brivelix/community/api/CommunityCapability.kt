/*
 * Declares the community feature's entry points: each open method navigates using a Context and
 * reports success as a Boolean, and createHomeFragment may return null.
 */
package com.brivelix.community.api

import android.content.Context

import androidx.fragment.app.Fragment

import com.brivelix.aster.runtime.Capability

interface CommunityCapability : Capability {
    fun openHome(context: Context): Boolean
    fun openDetail(context: Context, noteId: Long, source: String = "unknown"): Boolean
    fun openTopic(context: Context, topicId: Long): Boolean
    fun openProfile(context: Context, userId: Long): Boolean
    fun createHomeFragment(): Fragment?
}
