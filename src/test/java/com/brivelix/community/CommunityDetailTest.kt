package com.brivelix.community

import android.app.Application
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.aster.runtime.Aster
import com.brivelix.community.api.CommunityRoutes as Routes
import com.brivelix.community.impl.R
import com.brivelix.community.impl.domain.community.CommunityDetailUiState
import com.brivelix.community.impl.domain.community.CommunityCommentsUiState
import com.brivelix.community.impl.ui.activity.community.CommunityDetailActivity
import com.brivelix.community.impl.ui.activity.community.CommunityMediaImagePreviewActivity
import com.brivelix.community.impl.ui.dialog.CommunityQuickCommentDialog
import com.brivelix.community.impl.network.ApiException
import com.brivelix.community.impl.repository.CommunityContentRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A post's detail: its content, comments page by page, quick comments, likes, reports, deletes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityDetailTest : CommunityTestBase() {

    private lateinit var detail: CommunityDetailActivity
    private val content get() = (detail.mViewModel.uiState.value as CommunityDetailUiState.Content).model

    private fun openDetail(noteId: Long) {
        val host = host()
        assertTrue(Aster.build(Routes.DETAIL).putLong(Routes.DETAIL_NOTE_ID, noteId).putString(Routes.DETAIL_SOURCE, "test").navigate(host))
        detail = follow(host)
        waitUntil("the detail loads") { detail.mViewModel.uiState.value is CommunityDetailUiState.Content }
    }

    private fun someonesNote() = community.notes.values.sortedBy { it.id }.first { note -> !note.deleted && note.media.none { it["mediaType"] == 2 } }

    @Test
    fun detailShowsTheNoteAndReadsCommentsPageByPageThenTakesAQuickComment() {
        val me = signIn()
        val note = someonesNote()
        repeat(25) { community.commentAs(note.authorId, note.id, "评论 $it") }
        openDetail(note.id)
        assertEquals(note.title, detail.requireViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(note.content, detail.requireViewById<TextView>(R.id.tvContent).text.toString())

        val comments = { detail.mViewModel.commentsState.value as? CommunityCommentsUiState.Content }
        waitUntil("the first comment page shows") { comments() != null }
        assertEquals(20, comments()!!.comments.size)
        assertTrue(comments()!!.hasMore)
        val loadMore = detail.requireViewById<View>(R.id.btnLoadMoreComments)
        assertEquals(View.VISIBLE, loadMore.visibility)
        loadMore.performClick()
        waitUntil("the second page shows") { comments()!!.comments.size == 25 }
        assertFalse(comments()!!.hasMore)
        assertEquals(View.GONE, loadMore.visibility)
        assertEquals(25, detail.requireViewById<RecyclerView>(R.id.recyclerComments).adapter!!.itemCount)

        // A quick comment: pick a template and send it.
        val publish = detail.requireViewById<View>(R.id.btnPublishComment)
        waitUntil("the templates load") { publish.isEnabled }
        publish.performClick()
        settle()
        val dialog = detail.supportFragmentManager.fragments.filterIsInstance<CommunityQuickCommentDialog>().single()
        val templates = dialog.requireView().requireViewById<RecyclerView>(R.id.recyclerTemplates).also { it.layOut() }
        templates.findViewHolderForAdapterPosition(0)!!.itemView.requireViewById<View>(R.id.layoutOption).performClick()
        dialog.requireView().requireViewById<View>(R.id.btnConfirm).performClick()
        waitUntil("the comment is saved") { community.commentsOn(note.id).size == 26 }
        assertEquals(me.id, community.commentsOn(note.id).maxByOrNull { it.key }!!.value)
        waitUntil("the list shows it first") { comments()?.comments?.size == 20 && comments()!!.commentCount == 26L }
    }

    @Test
    fun likingTwiceLikesThenUnlikesAndTheCountFollows() {
        val me = signIn()
        val note = someonesNote()
        openDetail(note.id)
        val before = note.likes.size.toLong()
        val like = detail.requireViewById<View>(R.id.likeContainer)

        like.performClick()
        waitUntil("the like is saved") { note.likes.containsKey(me.id) }
        waitUntil("the page shows it") { content.liked && !detail.mViewModel.actionState.value.isLikeRequesting }
        assertEquals(before + 1, content.likeCount)
        assertEquals((before + 1).toString(), detail.requireViewById<TextView>(R.id.tvLikeCount).text.toString())

        like.performClick()
        waitUntil("the unlike is saved") { !note.likes.containsKey(me.id) }
        waitUntil("the page shows it") { !content.liked && !detail.mViewModel.actionState.value.isLikeRequesting }
        assertEquals(before, content.likeCount)
    }

    @Test
    fun reportingANoteSendsTheChosenReason() {
        signIn()
        val note = someonesNote()
        openDetail(note.id)
        detail.requireViewById<View>(R.id.btnReport).performClick()
        settle()
        val dialog = detail.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        dialog.requireView().requireViewById<RadioButton>(R.id.rbAd).isChecked = true
        dialog.requireView().requireViewById<View>(R.id.btnSubmit).performClick()
        waitUntil("the report is filed") { community.reports.isNotEmpty() }
        assertEquals(note.id, community.reports.single()["noteId"])
        assertEquals(1, community.reports.single()["reasonType"])
    }

    @Test
    fun theAuthorDeletesTheirOwnNote() {
        val me = signIn()
        community.chooseInterests(me.id, 5001L)
        val mine = community.publishAs(me.id, "我的笔记", "稍后删除")
        openDetail(mine.id)
        val delete = detail.requireViewById<View>(R.id.btnDelete)
        assertEquals(View.VISIBLE, delete.visibility)
        assertEquals(View.GONE, detail.requireViewById<View>(R.id.btnReport).visibility)
        delete.performClick()
        settle()
        ShadowDialog.getLatestDialog()!!.requireViewById<View>(R.id.btnConfirm).performClick()
        waitUntil("the note is deleted") { mine.deleted }
        waitUntil("the page closes") { detail.isFinishing }
    }

    @Test
    fun deletingAnotherMembersNoteIsRefused() {
        signIn()
        val note = someonesNote()
        openDetail(note.id)
        // Someone else's note offers no delete, and the server refuses one all the same.
        assertEquals(View.GONE, detail.requireViewById<View>(R.id.btnDelete).visibility)
        assertFalse(detail.mViewModel.delete())
        val refused = runBlocking { runCatching { CommunityContentRepository.delete(note.id) }.exceptionOrNull() }
        assertEquals(1050010003, (refused as ApiException).code)
        assertFalse(note.deleted)
        assertNull(detail.mViewModel.rejectedEditPrefill())
        assertNotNull(community.notes[note.id])
    }

    @Test
    fun tappingAPictureOpensItFullScreenAmongTheNotesPictures() {
        signIn()
        val note = community.notes.values.first { n -> n.media.count { it["mediaType"] == 1 } == 2 }
        openDetail(note.id)
        val media = detail.requireViewById<RecyclerView>(R.id.recyclerMedia).also { it.layOut() }
        waitUntil("the pictures show") { media.adapter?.itemCount == 2 }
        media.layOut()
        media.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val preview = follow<CommunityMediaImagePreviewActivity>(detail)
        assertEquals(2, preview.mBinding.imagePager.adapter!!.itemCount)
        assertEquals(1, preview.mBinding.imagePager.currentItem)
    }
}
