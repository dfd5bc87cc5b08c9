/*
 * Relays inline video engine events to the activity's inline video coordinator, splitting each
 * session into its session id, content id and media URL. Prepared, completion and error events are
 * forwarded at once, on the thread the engine calls from. Surface readiness changes are posted to
 * the feed list before they reach the activity.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityInlineVideoSession

internal class InlineVideoEngineCallbacks(
    private val activity: CommunityTopicActivity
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
     * The error code may be null and is passed through unchanged.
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
        // Hand the change over to the UI thread through the feed list.
        activity.mBinding.recyclerFeed.post {
            activity.onInlineVideoSurfaceReadyChanged(isReady)
        }
    }
}
