/*
 * Tracks playback speed at three levels: a global speed in the companion, shared by every instance
 * and persisted to preferences, plus a drama speed and an episode speed per instance.
 * updateGlobalSpeed and setSpeed both clamp input the same way. Readers fall back from the more
 * specific level to the global one, and a field value of 0 means "not set" throughout.
 */
package com.bytedance.sdk.djx.proguard.speed

import com.bytedance.sdk.djx.DJXPlaySpeedScope
import com.bytedance.sdk.djx.core.business.budrama.DramaSpeedUpdater
import com.bytedance.sdk.djx.model.ev.BEGlobalSpeedUpdate
import com.bytedance.sdk.djx.utils.SP
import com.bytedance.sdk.djx.utils.bus.DJXBus

class PlaySpeedManager {

    private var dramaSpeed = 0F
    private var episodeSpeed = 0F
    private var lastVideoId = 0L

    companion object {
        /**
         * 0 means not loaded yet, which makes loadGlobalSpeed read the stored value on first use.
         */
        private var globalSpeed = 0F

        @JvmStatic
        fun updateGlobalSpeed(speed: Float) {
            globalSpeed = speed
            // Non-positive speeds fall back to 1x, anything above 3x is capped
            if (speed <= 0) {
                globalSpeed = 1.0f
            } else if (speed > 3.0) {
                globalSpeed = 3.0f
            }
            // The speed is persisted first, then the update event is posted, then
            // DramaSpeedUpdater is told, all with the clamped value.
            SP.ttPlayerGlobalSpeed().put("djxsdk_tt_player_global_speed", globalSpeed)
            DJXBus.getInstance().sendEvent(BEGlobalSpeedUpdate.build())
            DramaSpeedUpdater().update(globalSpeed)
        }
    }

    /**
     * Clamps to (0, 3], so 0 or -1 becomes 1.0 and 4.5 becomes 3.0. The drama scope also
     * overwrites the episode speed; the episode scope leaves the drama speed alone.
     */
    fun setSpeed(speed1: Float, speedScope: DJXPlaySpeedScope) {
        var speed = speed1
        if (speed <= 0) {
            speed = 1.0f
        } else if (speed > 3.0) {
            speed = 3.0f
        }

        when (speedScope) {
            DJXPlaySpeedScope.DJX_VIDEO_SPEED_SCOPE_DRAMA ->{
                speed.let {
                    dramaSpeed = it
                    episodeSpeed = it
                }
            }
            DJXPlaySpeedScope.DJX_VIDEO_SPEED_SCOPE_EPISODE -> episodeSpeed = speed
            else -> {}
        }

    }

    /**
     * If the global speed was never loaded, both fields become 0, and the getters then fall back
     * to loadGlobalSpeed.
     */
    fun resetSpeed() {
        dramaSpeed = globalSpeed
        episodeSpeed = dramaSpeed
    }

    fun loadGlobalSpeed(): Float {
        if (globalSpeed == 0f) {
            globalSpeed = SP.ttPlayerGlobalSpeed().getFloat("djxsdk_tt_player_global_speed", 1.0f)
        }
        return globalSpeed
    }

    fun getEpisodeSpeed(): Float {
        return if (episodeSpeed == 0f) loadGlobalSpeed() else episodeSpeed
    }

    /**
     * The drama speed is returned only for a repeated id. With dramaSpeed 1.5 and lastVideoId 7,
     * asking for 7 gives 1.5. Asking for 8 records 8 and returns the global speed, and asking for
     * 8 again gives 1.5.
     */
    fun getSpeedForVideo(videoId: Long): Float {
        return if (dramaSpeed != 0f  && lastVideoId == videoId) dramaSpeed else {
            lastVideoId = videoId
            loadGlobalSpeed()
        }
    }

}
