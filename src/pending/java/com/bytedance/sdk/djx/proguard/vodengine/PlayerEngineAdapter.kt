/*
 * Implements VodEngineProvider as a thin layer of delegation. Preloading goes to PreloadManager
 * and VideoPreloader, players are created as AVPlayer, and the version string comes from
 * TTVideoEngine. The only logic of its own is the classification of player error codes into
 * recoverable and fatal sets.
 */
package com.bytedance.sdk.djx.proguard.vodengine

import android.content.Context
import com.bytedance.sdk.djx.core.vod.PreloadCallback
import com.bytedance.sdk.djx.core.vod.VodEngineProvider
import com.bytedance.sdk.djx.model.Feed
import com.bytedance.sdk.djx.model.VideoM
import com.bytedance.sdk.djx.proguard.player.BasePlayer
import com.bytedance.sdk.ttplayer.player.AVPlayer
import com.ss.ttvideoengine.TTVideoEngine

class PlayerEngineAdapter : VodEngineProvider {
    /**
     * Outstanding preloads are cancelled before the manager's state is cleared.
     */
    override fun reset() {
        PreloadManager.getInstance().cancelAll()
        PreloadManager.getInstance().clear()
    }

    override fun isPreloadEnabled(): Boolean {
        return PreloadManager.isPreloadEnabled()
    }

    override fun createPlayer(context: Context): BasePlayer {
        return AVPlayer(context)
    }

    override fun getEngineVersion(): String {
        return TTVideoEngine.getEngineVersion()
    }

    /**
     * Passes feed and size through unchanged; PreloadManager handles null feeds.
     */
    override fun preloadFeed(feed: Feed?, size: Long) {
        PreloadManager.preloadFeed(feed,size)
    }

    override fun preloadVideos(list: List<VideoM?>?) {
        VideoPreloader.preloadVideos(list)
    }

    override fun preloadVideo(videoM: VideoM?, size: Long, callback: PreloadCallback<VideoM?>?) {
        PreloadManager.preloadVideo(videoM,size,callback)
    }

    override fun preloadFeedWithCallback(feed: Feed?, size: Long, callback: PreloadCallback<Feed?>?) {
        PreloadManager.preloadFeedWithCallback(feed,size,callback)
    }

    override fun shouldUseDefaultSpeed(): Boolean {
        return VideoPreloader.shouldUseDefaultSpeed()
    }

    /**
     * getPreloadSize comes from PreloadManager, so its value stays consistent with what
     * preloadFeed uses.
     */
    override fun getPreloadSize(feed: Feed?): Long {
        return PreloadManager.getPreloadSize(feed)
    }

    /**
     * Matches five fixed codes. -499981 is in this set and is also the only code isFatalErrorCode
     * accepts, so that code passes both checks.
     */
    override fun isRecoverableErrorCode(code: Int): Boolean {
        return code == -9999 ||
                code == -9997 ||
                code == -9959 ||
                code == -499981 ||
                code == -9990
    }

    override fun isFatalErrorCode(code: Int): Boolean {
        return code == -499981
    }

}
