/*
 * Opens a topic's page through the Aster topic route, using a topic id taken from the backend's
 * notes, and checks that it shows the topic's name and exactly its notes that are not deleted,
 * after one aggregation request. Taking part starts the publish screen with that topic already on
 * its draft. A draft titled there and saved is confirmed by the draft-saved toast.
 */
package com.brivelix.community

import android.app.Application
import android.view.View
import android.widget.EditText
import com.brivelix.aster.runtime.Aster
import com.brivelix.community.api.CommunityRoutes as Routes
import com.brivelix.community.impl.R
import com.brivelix.community.impl.ui.activity.community.CommunityPublishActivity
import com.brivelix.community.impl.ui.activity.community.CommunityTopicActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A topic's page: its name and introduction, its notes, and taking part (publishing under it). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityTopicTest : CommunityTestBase() {

    @Test
    fun theTopicPageShowsItsNotesAndTakingPartOpensPublishingUnderIt() {
        signIn()
        // Any note with a topic gives an id the backend knows; the expected count leaves out
        // deleted notes.
        val topicId = community.notes.values.first { it.topicId != null }.topicId!!
        val topicNotes = community.notes.values.count { it.topicId == topicId && !it.deleted }
        val host = host()
        assertTrue(Aster.build(Routes.TOPIC).putLong(Routes.TOPIC_ID, topicId).navigate(host))
        val topic = follow<CommunityTopicActivity>(host)
        // Waiting on both the name and the item count means the feed, not only the header, has
        // settled on the topic's notes.
        waitUntil("the topic loads") { topic.mBinding.tvTopicName.text.isNotBlank() && topic.mBinding.recyclerFeed.adapter?.itemCount == topicNotes }
        // Exactly one request to the aggregation path is expected by the time the page has loaded.
        assertEquals(1, requests("/app-api/community/topics/aggregation"))

        topic.mBinding.btnParticipate.performClick()
        val publish = follow<CommunityPublishActivity>(topic)
        // The topic id travels from the topic page to the publish screen's current draft.
        assertEquals(topicId, publish.mViewModel.currentDraft().topicId)
    }

    @Test
    fun aDraftWrittenWhileTakingPartIsSaved() {
        signIn()
        val topicId = community.notes.values.first { it.topicId != null }.topicId!!
        val host = host()
        assertTrue(Aster.build(Routes.TOPIC).putLong(Routes.TOPIC_ID, topicId).navigate(host))
        val topic = follow<CommunityTopicActivity>(host)
        waitUntil("the topic loads") { topic.mBinding.tvTopicName.text.isNotBlank() }
        topic.mBinding.btnParticipate.performClick()
        val publish = follow<CommunityPublishActivity>(topic)
        // settle lets the publish screen finish its start-up, on both the looper clock and the
        // wall clock, before its views are used.
        settle()
        publish.requireViewById<EditText>(R.id.etTitle).setText("话题草稿")
        publish.requireViewById<View>(R.id.btnSaveDraft).performClick()
        settle()
        // The toast is compared with the module's own draft-saved string; lastToast also finds
        // text a toast shows inside its view.
        assertEquals(publish.getString(R.string.community_publish_draft_saved), lastToast())
    }
}
