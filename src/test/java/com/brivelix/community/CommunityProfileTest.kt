/*
 * Tests profiles, opened through the Aster PROFILE route from a host activity. Without a user id
 * the route shows the signed-in member's own profile, and with one it shows another member's.
 * openProfile follows into the started activity and waits for a non-blank nickname as the sign
 * that the page has loaded. The tests check the own notes and liked tabs, following another
 * member, the follow and fan lists, and saving a nickname and signature. They also check picking,
 * cropping and uploading an avatar. The tests deliver activity results by hand with receiveResult.
 */
package com.brivelix.community

import android.app.Application
import android.graphics.BitmapFactory
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.aster.runtime.Aster
import com.brivelix.community.api.CommunityRoutes as Routes
import com.brivelix.community.impl.R
import com.brivelix.community.impl.ui.activity.community.CommunityAvatarCropActivity
import com.brivelix.community.impl.ui.activity.community.CommunityFollowListActivity
import com.brivelix.community.impl.ui.activity.community.CommunityProfileActivity
import com.brivelix.community.impl.ui.activity.community.CommunityProfileEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Profiles: mine with my notes and the notes I liked, another's with a follow, the lists, the edit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityProfileTest : CommunityTestBase() {

    private fun openProfile(userId: Long? = null): CommunityProfileActivity {
        val host = host()
        val route = Aster.build(Routes.PROFILE)
        // The user id is put on the route as a string, and only when one is given.
        if (userId != null) route.putString(Routes.PROFILE_USER_ID, userId.toString())
        assertTrue(route.navigate(host))
        val profile = follow<CommunityProfileActivity>(host)
        // A non-blank nickname is the signal that the profile has loaded.
        waitUntil("the profile loads") { profile.mBinding.nickname.text.isNotBlank() }
        return profile
    }

    /**
     * The edit button starts the edit activity from the profile, and `follow` returns it.
     */
    private fun CommunityProfileActivity.openEdit(): CommunityProfileEditActivity {
        mBinding.btnEditProfile.performClick()
        return follow(this)
    }

    /**
     * Counts 0 while the list has no adapter.
     */
    private fun CommunityProfileActivity.shownNotes(): Int = (mBinding.recyclerView.adapter?.itemCount ?: 0)

    @Test
    fun myProfileShowsMyNotesAndTheNotesILiked() {
        val me = signIn("小李")
        community.publishAs(me.id, "第一篇", "你好")
        community.publishAs(me.id, "第二篇", "再见")
        // The like is written directly onto a seeded note by another author, keyed by member id
        // with the current time as its value.
        val liked = community.notes.values.first { it.authorId != me.id }
        liked.likes[me.id] = System.currentTimeMillis()
        val profile = openProfile()
        assertEquals("小李", profile.mBinding.nickname.text.toString())
        // The message entry shows on the member's own profile; on another member's profile it is
        // GONE.
        assertEquals(View.VISIBLE, profile.mBinding.tvNavMessage.visibility)
        // Exactly the two notes just published.
        waitUntil("my notes show") { profile.shownNotes() == 2 }

        // Tab index 1 is the liked notes tab, which loads through the my-liked-page request.
        profile.mBinding.tabLayout.getTabAt(1)!!.select()
        waitUntil("the liked notes show") { requests("/app-api/community/notes/my-liked-page") == 1 && profile.shownNotes() == 1 }
    }

    @Test
    fun anotherMembersProfileFollowsThem() {
        val me = signIn()
        val other = community.notes.values.first().authorId
        val profile = openProfile(other)
        assertEquals(server.accounts.byId(other).nickname, profile.mBinding.nickname.text.toString())
        assertEquals(View.GONE, profile.mBinding.tvNavMessage.visibility)
        profile.mBinding.btnProfileFollow.performClick()
        waitUntil("the follow is saved") { community.isFollowing(me.id, other) }
    }

    @Test
    fun followAndFanListsOpenFromTheProfile() {
        val me = signIn()
        val authors = community.notes.values.map { it.authorId }.distinct()
        // The member follows the first two distinct authors, and the last author follows the
        // member, so the lists should show two followed members and one fan.
        authors.take(2).forEach { community.follow(me.id, server.accounts.byId(it)) }
        community.follow(authors.last(), me)
        val profile = openProfile()

        profile.mBinding.btnFollowingCount.performClick()
        val following = follow<CommunityFollowListActivity>(profile)
        val followingList = following.requireViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the followed members show") { followingList.adapter?.itemCount == 2 }

        profile.mBinding.btnFansCount.performClick()
        val fans = follow<CommunityFollowListActivity>(profile)
        val fansList = fans.requireViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the fan shows") { fansList.adapter?.itemCount == 1 }
        fansList.layOut()
        val row = fansList.findViewHolderForAdapterPosition(0)!!.itemView
        // views(row) walks the row's views, and the row must contain some TextView with the fan's
        // nickname.
        assertTrue(views(row).filterIsInstance<TextView>().any { it.text == server.accounts.byId(authors.last()).nickname })
    }

    @Test
    fun editingTheProfileSavesTheNicknameAndSignature() {
        val me = signIn("旧名字")
        val profile = openProfile()
        val edit = profile.openEdit()
        assertEquals("旧名字", edit.requireViewById<EditText>(R.id.etNickname).text.toString())
        edit.requireViewById<EditText>(R.id.etNickname).setText("新名字")
        edit.requireViewById<EditText>(R.id.etSignature).setText("爱生活")
        edit.requireViewById<View>(R.id.btnSave).performClick()
        waitUntil("the edit is saved and closes") { edit.isFinishing }
        assertEquals("新名字", me.nickname)
        assertEquals("爱生活", community.member(me).profile)

        // The profile shows the result it is handed back.
        val result = shadowOf(edit)
        // The profile started the edit for a result, so that result is handed back by hand with
        // the same request intent, falling back to the edit's own intent.
        shadowOf(profile).receiveResult(shadowOf(profile).nextStartedActivityForResult?.intent ?: edit.intent, result.resultCode, result.resultIntent)
        waitUntil("the profile shows the new name") { profile.mBinding.nickname.text.toString() == "新名字" }
    }

    @Test
    fun aNewAvatarIsPickedCroppedUploadedAndSaved() {
        val me = signIn("头像")
        val profile = openProfile()
        val edit = profile.openEdit()
        edit.mBinding.btnAvatar.performClick()
        settle()
        // Answers the system photo picker with a test picture.
        answerPhotoPicker(edit, picture("face.jpg"))
        val crop = follow<CommunityAvatarCropActivity>(edit)
        crop.mBinding.btnConfirm.performClick()
        // Confirming the crop finishes the crop activity at once.
        assertTrue(crop.isFinishing)
        // The crop returns the path of a file that decodes 512 pixels wide.
        val cropped = shadowOf(crop).resultIntent.getStringExtra(CommunityAvatarCropActivity.RESULT_CROPPED_AVATAR_PATH)!!
        assertEquals(512, BitmapFactory.decodeFile(cropped).width)
        // The crop result is handed to the edit screen by hand, since the test must deliver it
        // itself.
        shadowOf(edit).receiveResult(crop.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)

        edit.mBinding.btnSave.performClick()
        waitUntil("the edit is saved and closes") { edit.isFinishing }
        // The saved avatar must be a URL the fake object storage received.
        assertUploaded(me.avatar)
    }
}
