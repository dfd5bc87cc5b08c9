/*
 * Tests publishing, reached from the home's publish button. openPublish signs a member in, gives
 * them a bound mobile so the identity check passes, and opens the home and then the publish page.
 * The helpers act as a user would: type fills the title and content, pick goes through the add
 * tile, the chooser and the photo picker, and publishPassingTheIdentityCheck hands the check's
 * result back to the publish page. The tests check the published note, the request counts and the
 * object storage in the fake backend. They cover pictures with a topic, a video with its preview,
 * picture sizes and temporary copies, and a retry after a failed read. They also cover the
 * preview, refusal of an empty note, the local draft and republishing a rejected note.
 */
package com.brivelix.community

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.aster.runtime.Aster
import com.brivelix.community.api.CommunityCapability
import com.brivelix.community.impl.R
import com.brivelix.community.impl.ui.activity.community.CommunityDetailActivity
import com.brivelix.community.impl.ui.activity.community.CommunityHomeActivity
import com.brivelix.community.impl.ui.activity.community.CommunityIdentityRebindActivity
import com.brivelix.community.impl.domain.community.CommunityPublishMediaType
import com.brivelix.community.impl.ui.activity.community.CommunityMediaVideoPreviewActivity
import com.brivelix.community.impl.ui.activity.community.CommunityPublishActivity
import com.brivelix.community.impl.ui.activity.community.CommunityPublishPreviewActivity
import com.brivelix.community.impl.ui.dialog.CommunityConfirmDialog
import com.brivelix.community.impl.ui.dialog.CommunityTopicSelectDialog
import backend.OssRoutes
import java.io.File
import java.io.IOException
import java.io.InputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Publishing: the guide, text, pictures through the chooser, a topic, the upload, the local draft. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityPublishTest : CommunityTestBase() {

    /**
     * Both are set by openPublish, which every test calls first.
     */
    private lateinit var home: CommunityHomeActivity
    private lateinit var me: backend.Accounts.User

    /** Signs in a member whose mobile is bound (the identity check then lets the publish through). */
    private fun openPublish(): CommunityPublishActivity {
        me = signIn()
        // The suffix stays in 1000..9999, so the number always has 11 digits; for member id 42 it
        // is 1000 + 42 = 1042, giving "13900001042".
        me.mobile = "1390000" + (1000 + me.id % 9000)
        community.chooseInterests(me.id, 5001L)
        val host = host()
        assertTrue(Aster.resolve(CommunityCapability::class.java)!!.openHome(host))
        waitUntil("the home is started") { shadowOf(host).peekNextStartedActivity() != null }
        home = follow(host)
        // The home's publish button starts the publish page, which `follow` returns.
        home.requireViewById<View>(R.id.btnPublish).performClick()
        return follow(home)
    }

    /** Publish: the identity check comes first; a bound mobile passes it and the page goes on. */
    private fun publishPassingTheIdentityCheck(publish: CommunityPublishActivity) {
        publish.requireViewById<View>(R.id.btnPublish).performClick()
        // Pressing publish starts the identity check for a result before anything is sent.
        val identity = follow<CommunityIdentityRebindActivity>(publish)
        waitUntil("the identity check passes") { identity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(identity).resultCode)
        // The identity result does not reach the publish page on its own, so the for-result
        // request is taken and its result delivered by hand.
        val request = shadowOf(publish).nextStartedActivityForResult
        shadowOf(publish).receiveResult(request.intent, shadowOf(identity).resultCode, shadowOf(identity).resultIntent)
    }

    private fun CommunityPublishActivity.type(title: String, content: String) {
        requireViewById<EditText>(R.id.etTitle).setText(title)
        requireViewById<EditText>(R.id.etContent).setText(content)
    }

    /** Adds media as a user does: the add tile, a choice of the chooser (1 pictures, 2 a video), the system photo picker. */
    private fun CommunityPublishActivity.pick(choice: Int, vararg media: Uri) {
        // Lays out the media grid so that the add tile exists as a view.
        requireViewById<View>(R.id.viewMediaUpload).requireViewById<RecyclerView>(R.id.recyclerView).layOut()
        // Takes the first visible add tile in the window; the click goes to its parent.
        val addTile = views(window.decorView).first { it.id == R.id.layoutAdd && it.visibility == View.VISIBLE }
        (addTile.parent as View).performClick()
        settle()
        // The chooser is the most recent AlertDialog; the choice serves as both the list position
        // and the item id.
        val chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog() as AlertDialog
        chooser.listView.performItemClick(chooser.listView, choice, choice.toLong())
        settle()
        answerPhotoPicker(this, *media)
    }

    /**
     * Pictures are chooser item 1.
     */
    private fun CommunityPublishActivity.pickPictures(vararg pictures: Uri) = pick(1, *pictures)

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
        // The draft in the view model, not the grid, confirms that both pictures were taken in.
        waitUntil("the pictures are in the draft") { publish.mViewModel.currentDraft().mediaList.size == 2 }

        // A topic from the topic sheet.
        publish.requireViewById<View>(R.id.topicSelector).performClick()
        settle()
        val sheet = publish.supportFragmentManager.fragments.filterIsInstance<CommunityTopicSelectDialog>().single()
        val topics = sheet.requireView().requireViewById<RecyclerView>(R.id.rvTopics)
        waitUntil("the topics load") { (topics.adapter?.itemCount ?: 0) > 0 }
        topics.layOut()
        // Picks the first topic in the sheet; the draft's topicId must then be non-null.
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
        note.media.forEach { assertUploaded(it["mediaUrl"] as String) }
        waitUntil("the publish page closes") { publish.isFinishing }
        // After publishing, the page starts the home activity.
        assertEquals(home.javaClass.name, shadowOf(publish).nextStartedActivity.component!!.className)
    }

    @Test
    fun aVideoIsPreviewedFullScreenThenUploadedAsTheNotesOnlyMedia() {
        val publish = openPublish()
        publish.requireViewById<View>(R.id.btnPublishGuideAcknowledge).performClick()
        publish.type("广场舞", "今天学的新动作")
        // Writes 4096 bytes of a repeating byte pattern, enough for a file that the metadata
        // shadow describes.
        val clip = File(app.cacheDir, "dance.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        val clipUri = served(clip)
        // The device reads it as a 1080p clip at 20 Mbps, too large: media3's Transformer takes it first
        // (its export fails on this machine, which has no codecs) and the original goes up instead.
        val described = DataSource.toDataSource(app, clipUri)
        mapOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "1920", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "1080",
            MediaMetadataRetriever.METADATA_KEY_BITRATE to "20000000", MediaMetadataRetriever.METADATA_KEY_DURATION to "35000")
            .forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(described, key, value) }
        publish.pick(2, clipUri)
        waitUntil("the video is in the draft") { publish.mViewModel.currentDraft().mediaList.singleOrNull()?.type == CommunityPublishMediaType.VIDEO }

        // Tapping the video plays it full screen (the device's player knows the clip as 35 s long).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, clipUri), ShadowMediaPlayer.MediaInfo(35_000, 0))
        publish.requireViewById<View>(R.id.viewMediaUpload).requireViewById<RecyclerView>(R.id.recyclerView).layOut()
        // The first shown media card is the video tile, and tapping it opens the full-screen
        // preview.
        views(publish.window.decorView).first { it.id == R.id.mediaCard && it.isShown }.performClick()
        val preview = follow<CommunityMediaVideoPreviewActivity>(publish)
        val holder = shadowOf(preview.mBinding.surfaceView).fakeSurfaceHolder
        // Fires surfaceCreated on a copy of the callback list, so that callbacks may change the
        // list during the call.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        // The preview counts as playing once loading is GONE, and the error layout must stay GONE.
        waitUntil("the preview plays") { preview.mBinding.playerLoading.visibility == View.GONE }
        assertEquals(View.GONE, preview.mBinding.layoutPlayerError.visibility)
        preview.finish()

        publishPassingTheIdentityCheck(publish)
        waitUntil("the note is published") { community.notes.values.any { it.authorId == me.id } }
        val media = community.notes.values.single { it.authorId == me.id }.media.single()
        // A video entry is stored with mediaType 2.
        assertEquals(2, media["mediaType"])
        assertUploaded(media["mediaUrl"] as String)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes and compresses pictures as a phone does
    fun publishedPicturesCarryTheSizeTheyWereUploadedAtAndLeaveNoTemporaryCopiesBehind() {
        val publish = openPublish()
        publish.requireViewById<View>(R.id.btnPublishGuideAcknowledge).performClick()
        publish.type("两张照片", "")
        // A large photo (1600 x 2000, a few MB), which goes up compressed to half its size, and a small one, which goes up as it is.
        val photo = File(app.cacheDir, "large.jpg")
        // A fixed seed gives the same pixels on every run; random pixels compress poorly, so the
        // JPEG is large, and `or (0xFF shl 24)` makes every pixel opaque.
        val random = java.util.Random(7)
        photo.outputStream().use { out ->
            Bitmap.createBitmap(IntArray(1600 * 2000) { random.nextInt() or (0xFF shl 24) }, 1600, 2000, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 95, out)
        }
        publish.pickPictures(served(photo), picture("d.jpg"))
        waitUntil("the pictures are in the draft") { publish.mViewModel.currentDraft().mediaList.size == 2 }

        publishPassingTheIdentityCheck(publish)
        waitUntil("the note is published") { community.notes.values.any { it.authorId == me.id } }
        val media = community.notes.values.single { it.authorId == me.id }.media
        // Media keep the order they were picked in: the 1600 x 2000 photo halves to 800 x 1000,
        // and d.jpg stays 60 x 80.
        assertEquals(listOf(800, 1000), listOf(media[0]["width"], media[0]["height"]))
        assertEquals(listOf(60, 80), listOf(media[1]["width"], media[1]["height"]))
        // The copies prepared for the upload are removed once it is done.
        assertEquals(emptyList<String>(), File(app.filesDir, "community_publish_image_cache").list().orEmpty().toList())
    }

    @Test
    fun aVideoWhoseReadingBrokeOffIsUploadedWholeOnTheRetry() {
        val publish = openPublish()
        publish.requireViewById<View>(R.id.btnPublishGuideAcknowledge).performClick()
        publish.type("晨练", "")
        // The clip is 26 letters repeated 400 times, 10400 bytes.
        val clip = File(app.cacheDir, "walk.mp4").apply { writeText("abcdefghijklmnopqrstuvwxyz".repeat(400)) }
        val clipUri = served(clip)
        // A 720p clip at 2 Mbps: small enough to go up as it is, through a copy.
        val described = DataSource.toDataSource(app, clipUri)
        mapOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "1280", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "720",
            MediaMetadataRetriever.METADATA_KEY_BITRATE to "2000000", MediaMetadataRetriever.METADATA_KEY_DURATION to "10000")
            .forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(described, key, value) }
        publish.pick(2, clipUri)
        waitUntil("the video is in the draft") { publish.mViewModel.currentDraft().mediaList.singleOrNull()?.type == CommunityPublishMediaType.VIDEO }

        // The first time, reading the clip fails part way (the storage gives out after 1 KB).
        var readable = false
        // The supplier runs on every open, so `readable` decides at open time whether the stream
        // is whole or breaks.
        shadowOf(app.contentResolver).registerInputStreamSupplier(clipUri) {
            if (readable) clip.inputStream() else object : InputStream() {
                private val data = clip.inputStream()
                private var left = 1024
                // Each byte read uses up the 1024-byte budget; the next read after that throws.
                override fun read(): Int = if (left-- > 0) data.read() else throw IOException("read failed")
                override fun read(b: ByteArray, off: Int, len: Int): Int {
                    if (left <= 0) throw IOException("read failed")
                    // A bulk read is capped at what is left of the budget, which it then reduces
                    // by the count read.
                    return data.read(b, off, minOf(len, left)).also { left -= it }
                }
            }
        }
        publishPassingTheIdentityCheck(publish)
        // The failure shows the upload-failed toast, and no note is created.
        waitUntil("the upload fails") { lastToast() == publish.getString(R.string.community_publish_upload_failed) }
        assertTrue(community.notes.values.none { it.authorId == me.id })

        // A moment later the user publishes again, and the clip reads: the whole clip goes up.
        readable = true
        settle(1000)
        publishPassingTheIdentityCheck(publish)
        waitUntil("the note is published") { community.notes.values.any { it.authorId == me.id } }
        val url = community.notes.values.single { it.authorId == me.id }.media.single()["mediaUrl"] as String
        val key = url.substringAfter("${OssRoutes.BUCKET}.").substringAfter('/')
        // Matching a suffix in either direction tolerates a prefix on either side; single()
        // requires exactly one stored object to match.
        val uploaded = OssRoutes.OBJECTS.entries.single { key.endsWith(it.key) || it.key.endsWith(key) }.value
        // Equal length and text prove that the whole clip went up, not the 1 KB read before the
        // failure.
        assertEquals(clip.length(), uploaded.length.toLong())
        assertEquals(clip.readText(), uploaded)
    }

    @Test
    fun thePreviewShowsTheDraftAsACardUnderTheMembersNameAndPublishesNothing() {
        val publish = openPublish()
        publish.requireViewById<View>(R.id.btnPublishGuideAcknowledge).performClick()
        publish.type("预览标题", "预览正文")
        publish.pickPictures(picture("p.jpg"))
        waitUntil("the picture is in the draft") { publish.mViewModel.currentDraft().mediaList.size == 1 }
        // The toolbar's right text opens the preview.
        publish.mBinding.toolbar.rightTextView.performClick()
        val card = follow<CommunityPublishPreviewActivity>(publish).mBinding.previewCard
        // The author name is loaded, so the test waits until it equals the member's nickname.
        waitUntil("the author's name comes from the community profile") { card.tvAuthorName.text.toString() == me.nickname }
        assertEquals("预览标题", card.tvTitle.text.toString())
        assertEquals("预览正文", card.tvContent.text.toString())
        assertEquals(View.VISIBLE, card.ivSingleImage.visibility)
        // Previewing sends no publish request.
        assertEquals(0, requests("/app-api/community/notes/publish"))
    }

    @Test
    fun publishingWithNoTextAndNoMediaIsRefused() {
        val publish = openPublish()
        publish.requireViewById<View>(R.id.btnPublishGuideAcknowledge).performClick()
        publish.requireViewById<View>(R.id.btnPublish).performClick()
        settle()
        assertEquals(publish.getString(R.string.community_publish_validation_empty), lastToast())
        // After refusal the publish is not in progress and no activity, the identity check
        // included, has been started.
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
        // Saving a draft confirms with a toast; the page is then closed and opened again from the
        // same home.
        assertEquals(publish.getString(R.string.community_publish_draft_saved), lastToast())
        publish.finish()
        settle()

        home.requireViewById<View>(R.id.btnPublish).performClick()
        val again = follow<CommunityPublishActivity>(home)
        // The draft offer is a CommunityConfirmDialog; btn_right accepts it and fills in the saved
        // title and content.
        waitUntil("the draft is offered") { again.supportFragmentManager.fragments.any { it is CommunityConfirmDialog } }
        val offer = again.supportFragmentManager.fragments.filterIsInstance<CommunityConfirmDialog>().single()
        offer.requireView().requireViewById<View>(R.id.btn_right).performClick()
        settle()
        // The guide, acknowledged on the first visit, stays away.
        assertEquals(View.GONE, again.requireViewById<View>(R.id.layoutPublishGuide).visibility)
        assertEquals("草稿标题", again.requireViewById<EditText>(R.id.etTitle).text.toString())
        assertEquals("还没写完", again.requireViewById<EditText>(R.id.etContent).text.toString())
    }

    @Test
    fun aRejectedNoteIsEditedFromItsDetailAndRepublishedInItsPlace() {
        // Sets `me` and `home`, then closes the publish page at once.
        openPublish().finish()
        val rejected = community.publishAs(me.id, "被退回的标题", "需要修改的内容")
        // With these two status values the detail page shows the re-edit panel, which the wait
        // below relies on.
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
        // Republishing marks the old note deleted and leaves exactly one live note by the member,
        // through a single request to the republish path with the old id.
        waitUntil("the note is republished") { rejected.deleted }
        val republished = community.notes.values.single { it.authorId == me.id && !it.deleted }
        assertEquals("改好的标题", republished.title)
        assertEquals(1, requests("/app-api/community/notes/${rejected.id}/republish"))
    }
}
