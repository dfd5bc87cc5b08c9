/*
 * Drives a puzzle share end to end: the user records a puzzle result on the backend, and a plain
 * host activity sends openPuzzleCommunityShare over the web bridge with that result's id. The
 * share publish screen the bridge starts then loads the poster draft, takes a title and publishes.
 * The test ends once the backend links a note to the result, and that note must carry the user as
 * author and the typed title.
 */
package com.brivelix.community

import android.app.Application
import com.brivelix.community.impl.domain.community.PuzzleCommunityShareLoadState
import com.brivelix.community.impl.domain.community.PuzzleCommunitySharePosterState
import com.brivelix.community.impl.ui.activity.community.PuzzleCommunitySharePublishActivity
import com.brivelix.web.bridge.WebBridgeContext
import com.brivelix.web.bridge.WebBridgeProviderStore
import com.brivelix.web.bridge.WebBridgeResult
import com.brivelix.yuehome.web.BrivelixWebInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A finished puzzle's poster, shared from the game's web page through the bridge, becomes a note. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityPuzzleShareTest : CommunityTestBase() {

    @Test
    fun aPuzzlePosterSharedFromItsWebPageIsPublishedAsANote() {
        val me = signIn()
        me.mobile = "13700003333"
        community.chooseInterests(me.id, 5001L)
        val game = community.recordPuzzleResult(me.id, 42, 180, 860)
        BrivelixWebInitializer.initialize(app)
        val webPage = host()
        var reply: WebBridgeResult? = null
        // Dispatch is expected to return null here; its answer comes later through the callback,
        // so the test waits on reply instead of reading a return value.
        assertNull(WebBridgeProviderStore.createRegistry()
            .dispatch(WebBridgeContext(webPage), "openPuzzleCommunityShare", """{"resultId":"${game.id}"}""") { reply = it })
        waitUntil("the bridge answers") { reply != null }
        assertTrue(reply!!.isSuccess)

        // follow checks that the bridge started the share publish activity from webPage, then
        // starts that activity itself.
        val share = follow<PuzzleCommunitySharePublishActivity>(webPage)
        val loaded = { share.mViewModel.uiState.value.loadState as? PuzzleCommunityShareLoadState.Loaded }
        // The cast gives null for any load state but Loaded, so the wait holds until the draft
        // exists and its poster has also reached LOADED.
        waitUntil("the poster's draft loads") { loaded()?.draft?.posterState == PuzzleCommunitySharePosterState.LOADED }
        // The content field comes prefilled from the recorded result and carries the 42 given to
        // recordPuzzleResult.
        assertEquals("拼图挑战 42 步完成", share.mBinding.etContent.text.toString())
        share.mBinding.etTitle.setText("我的拼图成绩")
        share.mBinding.btnPublishGuideAcknowledge.performClick()
        share.mBinding.btnPublish.performClick()
        // The wait watches the backend side: the note id recorded on the game result.
        waitUntil("the poster is published") { game.noteId != null }
        val note = community.notes.getValue(game.noteId)
        assertEquals(me.id, note.authorId)
        assertEquals("我的拼图成绩", note.title)
    }
}
