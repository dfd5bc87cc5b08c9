// Stand-in for the Volcengine TTSDK video engine (com.ss.ttvideoengine), which no registry serves
// and which plays through native code. It keeps the engine's states and answers with its
// callbacks on the main thread (prepared, playing, paused, stopped), without decoding any video:
// the duration and the position stay 0.
package com.ss.ttvideoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;

import com.ss.ttvideoengine.source.DirectUrlSource;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TTVideoEngine {
    public static final int PLAYBACK_STATE_STOPPED = 0;
    public static final int PLAYBACK_STATE_PLAYING = 1;
    public static final int PLAYBACK_STATE_PAUSED = 2;
    public static final int LOAD_STATE_PLAYABLE = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VideoEngineCallback> callbacks = new CopyOnWriteArrayList<>();
    private DirectUrlSource source;
    private boolean prepared;
    private boolean released;
    private boolean muted;
    private int startTime;
    private int playbackState = PLAYBACK_STATE_STOPPED;

    public TTVideoEngine(Context context, int type) {
    }

    public void addVideoEngineCallback(VideoEngineCallback callback) {
        callbacks.add(callback);
    }

    public void removeVideoEngineCallback(VideoEngineCallback callback) {
        callbacks.remove(callback);
    }

    public void setUseEngineDisplayMode(boolean use) {
    }

    public void setDisplayMode(SurfaceView view, int mode) {
    }

    public void setSurface(Surface surface) {
    }

    public void setIsMute(boolean mute) {
        muted = mute;
    }

    public boolean isMute() {
        return muted;
    }

    public void setStrategySource(DirectUrlSource source) {
        this.source = source;
    }

    public void setStartTime(int startTimeMs) {
        startTime = startTimeMs;
    }

    /** Reports prepared (and playable) once a source is set. */
    public void prepare() {
        if (released || source == null) {
            return;
        }
        handler.post(() -> {
            if (released) {
                return;
            }
            prepared = true;
            for (VideoEngineCallback callback : callbacks) {
                callback.onLoadStateChanged(this, LOAD_STATE_PLAYABLE);
                callback.onPrepared(this);
            }
        });
    }

    public void play() {
        if (!prepared && source != null) {
            prepare();
        }
        setPlaybackState(PLAYBACK_STATE_PLAYING);
    }

    public void pause() {
        if (playbackState == PLAYBACK_STATE_PLAYING) {
            setPlaybackState(PLAYBACK_STATE_PAUSED);
        }
    }

    public void stop() {
        if (playbackState != PLAYBACK_STATE_STOPPED) {
            setPlaybackState(PLAYBACK_STATE_STOPPED);
        }
    }

    public void release() {
        released = true;
        callbacks.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public void seekTo(int positionMs, SeekCompletionListener listener) {
        startTime = Math.max(0, positionMs);
        if (listener != null) {
            handler.post(() -> listener.onCompletion(true));
        }
    }

    public int getCurrentPlaybackTime() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public int getLoadedProgress() {
        return 0;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    private void setPlaybackState(int state) {
        if (released) {
            return;
        }
        playbackState = state;
        handler.post(() -> {
            if (released) {
                return;
            }
            for (VideoEngineCallback callback : callbacks) {
                callback.onPlaybackStateChanged(this, state);
            }
        });
    }

    public static String computeMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    public interface SeekCompletionListener {
        void onCompletion(boolean success);
    }
}
