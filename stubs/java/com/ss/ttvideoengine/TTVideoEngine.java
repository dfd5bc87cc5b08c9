// Stand-in for the TTSDK video engine (com.ss.ttvideoengine): there is no decoder here, so it
// plays nothing real. prepare() fetches the media URL and takes the duration (seconds) that the
// media server reports in its JSON answer ({"data":{"duration":N}}); playback then advances with
// the main looper's clock and ends at that duration. Callbacks run on the main thread. Only the
// members the app calls.
package com.ss.ttvideoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;

import com.ss.ttvideoengine.source.DirectUrlSource;
import com.ss.ttvideoengine.utils.Error;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TTVideoEngine {
    public static final int PLAYBACK_STATE_STOPPED = 0;
    public static final int PLAYBACK_STATE_PLAYING = 1;
    public static final int PLAYBACK_STATE_PAUSED = 2;
    public static final int PLAYBACK_STATE_ERROR = 3;
    public static final int LOAD_STATE_PLAYABLE = 1;
    /**
     * This stub never reports the stalled state, since nothing buffers; the TTSDK engine reports
     * it when playback has to wait for data.
     */
    public static final int LOAD_STATE_STALLED = 2;
    public static final int LOAD_STATE_ERROR = 3;

    public interface SeekCompletionListener {
        void onCompletion(boolean success);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<VideoEngineCallback> callbacks = new CopyOnWriteArrayList<>();
    private String url;
    private int durationMs;
    private int positionMs;
    private long playingSince = -1;
    private boolean prepared;
    private boolean preparing;
    private boolean wantPlay;
    private boolean rendered;
    private boolean released;
    private boolean muted;
    private Surface surface;
    private final Runnable completion = this::complete;

    /**
     * The context and type are ignored here; the engine itself uses them to set up its player.
     */
    public TTVideoEngine(Context context, int type) {
    }

    public static String computeMD5(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return Integer.toHexString(value.hashCode());
        }
    }

    public void addVideoEngineCallback(VideoEngineCallback callback) {
        callbacks.add(callback);
    }

    public void removeVideoEngineCallback(VideoEngineCallback callback) {
        callbacks.remove(callback);
    }

    public void setStrategySource(DirectUrlSource source) {
        url = source.items.isEmpty() ? null : source.items.get(0).url;
    }

    public void setStartTime(int ms) {
        positionMs = Math.max(0, ms);
    }

    /**
     * The surface is only kept and nothing is ever drawn on it, whereas the TTSDK engine renders
     * decoded frames onto this surface.
     */
    public void setSurface(Surface value) {
        surface = value;
    }

    /**
     * Both display calls do nothing in this stub; in the TTSDK they set how the video is scaled
     * into the given view.
     */
    public void setUseEngineDisplayMode(boolean use) {
    }

    public void setDisplayMode(View view, int mode) {
    }

    /**
     * The flag is only stored, since this stub produces no sound at all.
     */
    public void setIsMute(boolean value) {
        muted = value;
    }

    /** Loads the media's description off the main thread, then reports prepared or an error. */
    public void prepare() {
        if (released || prepared || preparing) {
            return;
        }
        preparing = true;
        String target = url;
        new Thread(() -> {
            int seconds = -1;
            String failure = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getResponseCode() < 400
                        ? connection.getInputStream() : connection.getErrorStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    in.transferTo(body);
                    JSONObject data = new JSONObject(body.toString("UTF-8")).optJSONObject("data");
                    seconds = data == null ? -1 : data.optInt("duration", -1);
                }
            } catch (Exception e) {
                failure = String.valueOf(e);
            }
            int duration = seconds;
            String reason = failure;
            main.post(() -> onLoaded(duration, reason));
        }, "ttvideoengine-prepare").start();
    }

    private void onLoaded(int seconds, String failure) {
        preparing = false;
        if (released) {
            return;
        }
        if (seconds <= 0) {
            Error error = new Error(Error.MEDIA_UNAVAILABLE, failure == null ? "no media at " + url : failure);
            for (VideoEngineCallback c : callbacks) {
                c.onLoadStateChanged(this, LOAD_STATE_ERROR);
                c.onError(error);
            }
            return;
        }
        durationMs = seconds * 1000;
        positionMs = Math.min(positionMs, durationMs);
        prepared = true;
        for (VideoEngineCallback c : callbacks) {
            c.onPrepared(this);
            c.onLoadStateChanged(this, LOAD_STATE_PLAYABLE);
        }
        if (wantPlay) {
            startPlaying();
        }
    }

    public void play() {
        if (released) {
            return;
        }
        wantPlay = true;
        if (prepared && playingSince < 0) {
            if (positionMs >= durationMs) {
                positionMs = 0;
            }
            startPlaying();
        } else if (!prepared) {
            prepare();
        }
    }

    private void startPlaying() {
        playingSince = SystemClock.uptimeMillis();
        main.removeCallbacks(completion);
        main.postDelayed(completion, Math.max(0, durationMs - positionMs));
        for (VideoEngineCallback c : callbacks) {
            c.onPlaybackStateChanged(this, PLAYBACK_STATE_PLAYING);
        }
        if (!rendered) {
            rendered = true;
            for (VideoEngineCallback c : callbacks) {
                c.onRenderStart(this);
            }
        }
    }

    public void pause() {
        wantPlay = false;
        if (released || playingSince < 0) {
            return;
        }
        positionMs = getCurrentPlaybackTime();
        playingSince = -1;
        main.removeCallbacks(completion);
        for (VideoEngineCallback c : callbacks) {
            c.onPlaybackStateChanged(this, PLAYBACK_STATE_PAUSED);
        }
    }

    public void seekTo(int ms, SeekCompletionListener listener) {
        if (released) {
            return;
        }
        positionMs = Math.max(0, prepared ? Math.min(ms, durationMs) : ms);
        if (playingSince >= 0) {
            playingSince = SystemClock.uptimeMillis();
            main.removeCallbacks(completion);
            main.postDelayed(completion, Math.max(0, durationMs - positionMs));
        }
        if (listener != null) {
            listener.onCompletion(true);
        }
    }

    private void complete() {
        positionMs = durationMs;
        playingSince = -1;
        wantPlay = false;
        for (VideoEngineCallback c : callbacks) {
            c.onPlaybackStateChanged(this, PLAYBACK_STATE_STOPPED);
            c.onCompletion(this);
        }
    }

    public int getCurrentPlaybackTime() {
        if (playingSince < 0) {
            return positionMs;
        }
        long now = positionMs + (SystemClock.uptimeMillis() - playingSince);
        return (int) Math.min(now, durationMs);
    }

    /** The whole media counts as loaded once its description is in. */
    public int getLoadedProgress() {
        return prepared ? durationMs : 0;
    }

    public int getDuration() {
        return durationMs;
    }

    public void stop() {
        main.removeCallbacks(completion);
        if (playingSince >= 0) {
            positionMs = getCurrentPlaybackTime();
        }
        playingSince = -1;
        wantPlay = false;
    }

    public void release() {
        stop();
        released = true;
        callbacks.clear();
        surface = null;
    }
}
