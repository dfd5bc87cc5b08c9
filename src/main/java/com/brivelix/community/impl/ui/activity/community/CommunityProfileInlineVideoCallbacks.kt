/*
 * Forwards inline video engine callbacks to the activity's video coordinator, unpacking each
 * session into its session id, content id and media URL. Surface readiness changes go to the
 * activity instead.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityInlineVideoSession

internal class CommunityProfileInlineVideoCallbacks(
    private val activity: CommunityProfileActivity
) : CommunityTtInlineVideoEngine.Callbacks {

    override fun onPrepared(session: CommunityInlineVideoSession) {
        activity.inlineVideoCoordinator.onPrepared(
            session.sessionId,
            session.contentId,
            session.mediaUrl
        )
    }

    override fun onCompletion(session: CommunityInlineVideoSession) {
        activity.inlineVideoCoordinator.onCompletion(
            session.sessionId,
            session.contentId,
            session.mediaUrl
        )
    }

    /**
     * The nullable error code is passed on unchanged.
     */
    override fun onError(session: CommunityInlineVideoSession, errorCode: Int?) {
        activity.inlineVideoCoordinator.onError(
            session.sessionId,
            session.contentId,
            session.mediaUrl,
            errorCode
        )
    }

    override fun onSurfaceReadyChanged(isReady: Boolean) {
        // Posting moves the handling onto the recycler view's main-thread queue, so it runs after
        // the current message rather than inside the engine callback.
        activity.mBinding.recyclerView.post {
            activity.onInlineVideoSurfaceReadyChanged(isReady)
        }
    }
}
