/*
 * Tests the identity check that comes before publishing, launched directly through
 * CommunityIdentityRebindActivity.createIntent for the signed-in member. openCheck waits until the
 * page asks for a mobile. verifyBySms fills the SMS page with the code the fake account server
 * recorded for that number. One test binds a free number and expects RESULT_OK. The other binds a
 * number another account holds, walks through the conflict, asset impact and rebind confirmation
 * pages, and then checks that the note and the number moved over.
 */
package com.brivelix.community

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.EditText
import com.brivelix.community.impl.R
import com.brivelix.community.impl.domain.community.CommunityIdentityPage
import com.brivelix.community.impl.ui.activity.community.CommunityIdentityRebindActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The identity check before publishing: binding a mobile by SMS, and taking back the assets of the account that held it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityIdentityTest : CommunityTestBase() {

    private lateinit var page: CommunityIdentityRebindActivity
    /**
     * A getter, so each wait re-reads the latest page state; it is usable only after openCheck
     * sets `page`.
     */
    private val state get() = page.mViewModel.uiState.value

    private fun openCheck(): backend.Accounts.User {
        val me = signIn()
        // The request id "req-1" and the value 1 are passed to createIntent as they stand.
        page = launch(CommunityIdentityRebindActivity.createIntent(app, me.id, "req-1", 1))
        waitUntil("the check asks for a mobile") { state.page == CommunityIdentityPage.IDENTITY_REQUIRED }
        return me
    }

    /**
     * Clicks inside the content container, then settles so the resulting state change lands before
     * the next step reads it.
     */
    private fun click(id: Int) {
        page.mBinding.contentContainer.requireViewById<View>(id).performClick()
        settle()
    }

    /** The SMS page: the number, a code sent to it, the code typed, the agreement ticked, verify. */
    private fun verifyBySms(mobile: String) {
        click(R.id.btnSms)
        assertEquals(CommunityIdentityPage.SMS_VERIFY, state.page)
        page.mBinding.contentContainer.requireViewById<EditText>(R.id.etMobile).setText(mobile)
        click(R.id.btnSendCode)
        // The code is read from the fake server's smsCodes map, keyed by mobile, so no real SMS is
        // involved.
        waitUntil("the code is sent") { server.accounts.smsCodes.containsKey(mobile) }
        page.mBinding.contentContainer.requireViewById<EditText>(R.id.etCode).setText(server.accounts.smsCodes[mobile])
        // The agreement is ticked before verify, as the page requires.
        click(R.id.llAgreement)
        click(R.id.btnVerify)
    }

    @Test
    fun anUnboundMemberBindsTheirMobileBySmsAndReturnsToPublish() {
        val me = openCheck()
        verifyBySms("13800001111")
        // A passed check finishes the page, and its result code is then RESULT_OK.
        waitUntil("the check passes") { page.isFinishing }
        assertEquals("13800001111", me.mobile)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    @Test
    fun aMobileHeldByAnotherAccountMovesThatAccountsNotesOverOnRebind() {
        // Another account holds the number and has a note before the member signs in, which makes
        // the SMS verification a conflict.
        val former = server.accounts.create().also { it.mobile = "13900002222" }
        val old = community.publishAs(former.id, "旧账号的动态", "以前写的")
        val me = openCheck()
        verifyBySms("13900002222")
        waitUntil("the conflict shows") { state.page == CommunityIdentityPage.CONFLICT }

        click(R.id.btnViewAsset)
        waitUntil("the assets show") { state.page == CommunityIdentityPage.ASSET_IMPACT && !state.busy }
        click(R.id.btnContinue)
        waitUntil("the rebind asks for confirmation") { state.page == CommunityIdentityPage.REBIND_CONFIRM }
        click(R.id.llRebindAgreement)
        click(R.id.btnRebind)
        // Either result page counts as the end of the rebind.
        waitUntil("the rebind is done") { state.page == CommunityIdentityPage.RESUME_RESULT || state.page == CommunityIdentityPage.REBIND_RESULT }
        assertEquals(me.id, community.notes.getValue(old.id).authorId)
        assertEquals("13900002222", me.mobile)
        // The former account must no longer hold the number.
        assertTrue(former.mobile != "13900002222")
    }
}
