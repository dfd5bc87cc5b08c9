/*
 * Reacts to each login-state emission by checking the session's current user id against the
 * fragment's owner id, without reading the emitted state. On a mismatch it flags the fragment,
 * hides its root view and halts inline video work.
 */
package com.brivelix.community.impl.ui.activity.community

import android.view.View
import com.brivelix.auth.api.model.AuthLoginState
import com.brivelix.community.impl.support.CommunitySession
import kotlinx.coroutines.flow.FlowCollector

internal class AccountStateCollector(
    private val fragment: CommunityHomeFragment
) : FlowCollector<AuthLoginState> {

    override suspend fun emit(state: AuthLoginState) {
        // 当前账号与页面所属用户不一致时，隐藏页面并停止内联视频相关工作。
        if (CommunitySession.currentUserId() != fragment.ownerUserId) {
            fragment.accountInvalidated = true
            fragment.mBinding.root.visibility = View.INVISIBLE
            // The video controller is paused only once the home page has been initialized, but the
            // Wi-Fi provider is stopped in every mismatch case.
            if (fragment.homeInitialized) {
                fragment.inlineVideoController.onPagePaused()
            }
            fragment.inlineVideoWifiProvider.stop()
        }
    }

}
