package com.brivelix.community

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.OssRoutes
import com.brivelix.aster.runtime.Aster
import com.brivelix.community.api.CommunityCapability
import com.brivelix.community.impl.R
import com.brivelix.community.impl.ui.activity.community.CommunityDetailActivity
import com.brivelix.community.impl.ui.activity.community.CommunityHomeActivity
import com.brivelix.community.impl.ui.activity.community.CommunityIdentityRebindActivity
import com.brivelix.community.impl.ui.activity.community.CommunityPublishActivity
import com.brivelix.community.impl.ui.dialog.CommunityConfirmDialog
import com.brivelix.community.impl.ui.dialog.CommunityTopicSelectDialog
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Publishing: the guide, text, pictures through the chooser, a topic, the upload, the local draft. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityPublishTest : CommunityTestBase() {

    private lateinit var home: CommunityHomeActivity
    private lateinit var me: backend.Accounts.User

    /** Signs in a member whose mobile is bound (the identity check then lets the publish through). */
    private fun openPublish(): CommunityPublishActivity {
        Robolectric.setupContentProvider(TestMediaProvider::class.java, TestMediaProvider.AUTHORITY)
        me = signIn()
        me.mobile = "1390000" + (1000 + me.id % 9000)
        community.chooseInterests(me.id, 5001L)
        val host = host()
        assertTrue(Aster.resolve(CommunityCapability::class.java)!!.openHome(host))
        waitUntil("the home is started") { shadowOf(host).peekNextStartedActivity() != null }
        home = follow(host)
        home.requireViewById<View>(R.id.btnPublish).performClick()
        return follow(home)
    }

    /** Publish: the identity check comes first; a bound mobile passes it and the page goes on. */
    private fun publishPassingTheIdentityCheck(publish: CommunityPublishActivity) {
        publish.requireViewById<View>(R.id.btnPublish).performClick()
        val identity = follow<CommunityIdentityRebindActivity>(publish)
        waitUntil("the identity check passes") { identity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(identity).resultCode)
        val request = shadowOf(publish).nextStartedActivityForResult
        shadowOf(publish).receiveResult(request.intent, shadowOf(identity).resultCode, shadowOf(identity).resultIntent)
    }

    private fun CommunityPublishActivity.type(title: String, content: String) {
        requireViewById<EditText>(R.id.etTitle).setText(title)
        requireViewById<EditText>(R.id.etContent).setText(content)
    }

    private fun picture(name: String): Uri {
        val file = File(app.cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return TestMediaProvider.uri(file).also { uri ->
            // Opened as a stream, as the picker's provider serves it (a file descriptor needs the JVM's java.io opened up).
            shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        }
    }

    /** Adds pictures as a user does: the add tile, "choose from the album", the system photo picker. */
    private fun CommunityPublishActivity.pickPictures(vararg pictures: Uri) {
        requireViewById<View>(R.id.viewMediaUpload).requireViewById<RecyclerView>(R.id.recyclerView).layOut()
        val addTile = views(window.decorView).first { it.id == R.id.layoutAdd && it.visibility == View.VISIBLE }
        (addTile.parent as View).performClick()
        settle()
        val chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog() as AlertDialog
        chooser.listView.performItemClick(chooser.listView, 1, 1)
        settle()
        val request = shadowOf(this).nextStartedActivityForResult ?: error("no photo picker was opened")
        val result = Intent().apply {
            data = pictures.first()
            clipData = ClipData.newRawUri("", pictures.first()).also { clip -> pictures.drop(1).forEach { clip.addItem(ClipData.Item(it)) } }
        }
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, result)
        settle()
    }

    @Test
    fun publishingTextPicturesAndATopicUploadsAndPinsTheNewCardOnTheHome() {
        val publish = openPublish()
        // First time: the guide shows and is acknowledged.
        assertEquals(View.VISIBLE, publish.requireViewById<View>(R.id.layoutPublishGuide).visibility)
        publish.requireViewById<View>(R.id.btnPublishGuideAcknowledge).performClick()
        settle()
        assertEquals(View.GONE, publish.requireViewById<View>(R.id.layoutPublishGuide).visibility)

        publish.type("周末爬山", "山顶的风景真好")
        publish.pickPictures(picture("a.jpg"), picture("b.jpg"))
        waitUntil("the pictures are in the draft") { publish.mViewModel.currentDraft().mediaList.size == 2 }

        // A topic from the topic sheet.
        publish.requireViewById<View>(R.id.topicSelector).performClick()
        settle()
        val sheet = publish.supportFragmentManager.fragments.filterIsInstance<CommunityTopicSelectDialog>().single()
        val topics = sheet.requireView().requireViewById<RecyclerView>(R.id.rvTopics)
        waitUntil("the topics load") { (topics.adapter?.itemCount ?: 0) > 0 }
        topics.layOut()
        topics.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        val topicId = publish.mViewModel.currentDraft().topicId!!

        publishPassingTheIdentityCheck(publish)

        waitUntil("the note is published") { community.notes.values.any { it.authorId == me.id } }
        val note = community.notes.values.single { it.authorId == me.id }
        assertEquals("周末爬山", note.title)
        assertEquals("山顶的风景真好", note.content)
        assertEquals(topicId, note.topicId)
        assertEquals(2, note.media.size)
        // The pictures went to object storage under the member's folder.
        note.media.forEach { media ->
            val key = (media["mediaUrl"] as String).substringAfter("${OssRoutes.BUCKET}.").substringAfter('/')
            assertTrue("uploaded $key", OssRoutes.OBJECTS.keys.any { key.endsWith(it) || it.endsWith(key) })
        }
        waitUntil("the publish page closes") { publish.isFinishing }
        assertEquals(home.javaClass.name, shadowOf(publish).nextStartedActivity.component!!.className)
    }

    @Test
    fun publishingWithNoTextAndNoMediaIsRefused() {
        val publish = openPublish()
        publish.requireViewById<View>(R.id.btnPublishGuideAcknowledge).performClick()
        publish.requireViewById<View>(R.id.btnPublish).performClick()
        settle()
        assertEquals(publish.getString(R.string.community_publish_validation_empty), lastToast())
        assertFalse(publish.mViewModel.uiState.value.isPublishInProgress)
        assertEquals(0, requests("/app-api/community/notes/publish"))
        assertTrue(shadowOf(publish).peekNextStartedActivity() == null)
    }

    @Test
    fun aSavedDraftIsOfferedBackOnTheNextVisit() {
        val publish = openPublish()
        publish.requireViewById<View>(R.id.btnPublishGuideAcknowledge).performClick()
        publish.type("草稿标题", "还没写完")
        publish.requireViewById<View>(R.id.btnSaveDraft).performClick()
        settle()
        assertEquals(publish.getString(R.string.community_publish_draft_saved), lastToast())
        publish.finish()
        settle()

        home.requireViewById<View>(R.id.btnPublish).performClick()
        val again = follow<CommunityPublishActivity>(home)
        waitUntil("the draft is offered") { again.supportFragmentManager.fragments.any { it is CommunityConfirmDialog } }
        val offer = again.supportFragmentManager.fragments.filterIsInstance<CommunityConfirmDialog>().single()
        offer.requireView().requireViewById<View>(R.id.btn_right).performClick()
        settle()
        assertEquals("草稿标题", again.requireViewById<EditText>(R.id.etTitle).text.toString())
        assertEquals("还没写完", again.requireViewById<EditText>(R.id.etContent).text.toString())
    }

    @Test
    fun aRejectedNoteIsEditedFromItsDetailAndRepublishedInItsPlace() {
        openPublish().finish()
        val rejected = community.publishAs(me.id, "被退回的标题", "需要修改的内容")
        rejected.noteStatus = 1
        rejected.auditStatus = 5
        assertTrue(Aster.build(com.brivelix.community.api.CommunityRoutes.DETAIL)
            .putLong(com.brivelix.community.api.CommunityRoutes.DETAIL_NOTE_ID, rejected.id).navigate(home))
        val detail = follow<CommunityDetailActivity>(home)
        waitUntil("the rejected note shows its panel") { detail.requireViewById<View>(R.id.btnReedit).isShown }
        detail.requireViewById<View>(R.id.btnReedit).performClick()
        val edit = follow<CommunityPublishActivity>(detail)
        settle()
        assertEquals("被退回的标题", edit.requireViewById<EditText>(R.id.etTitle).text.toString())
        edit.type("改好的标题", "改好的内容")
        publishPassingTheIdentityCheck(edit)
        waitUntil("the note is republished") { rejected.deleted }
        val republished = community.notes.values.single { it.authorId == me.id && !it.deleted }
        assertEquals("改好的标题", republished.title)
        assertEquals(1, requests("/app-api/community/notes/${rejected.id}/republish"))
    }
}
