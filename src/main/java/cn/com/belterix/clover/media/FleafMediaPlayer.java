/*
 * Plays one voice clip at a time for a source of type T, which a subclass turns into a path or
 * address. bindAudioSource picks the clip and play starts it, and pause, resume and the seeks act
 * on that same MediaPlayer. release drops the player, so the next play builds a fresh one. Every
 * bound listener hears each stage, and while the clip plays a ticker on the main looper reports
 * the seconds played.
 */
package cn.com.belterix.clover.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one voice player. A source is bound, then played, paused, resumed, moved or stopped;
 * every bound listener hears each stage (on the main thread).
 */
public abstract class FleafMediaPlayer<T> {
    /**
     * A copy-on-write list lets a listener unbind itself inside a callback without breaking the
     * loop that is calling it.
     */
    private final List<MediaplayerListener<T>> listeners = new CopyOnWriteArrayList<MediaplayerListener<T>>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private T source;
    private boolean prepared;

    /**
     * Reposts itself every 1000 ms only while playing, so a pause or the end breaks the chain;
     * 2999 ms played reports 2 seconds.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                int seconds = player.getCurrentPosition() / 1000;
                for (MediaplayerListener<T> l : listeners) l.onVoiceProgress(seconds);
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** The file path or address of the source's clip. */
    protected abstract String getAudioPath(T source);

    public void bindListener(MediaplayerListener<T> listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unbindListener(MediaplayerListener<T> listener) {
        listeners.remove(listener);
    }

    public T getCurrentSource() {
        return source;
    }

    /** The clip play() will play; a different one stops the current. */
    public void bindAudioSource(T source) {
        // Compared by reference, so binding the same object again changes nothing. A new one first
        // stops the old, so onVoiceStop still carries the old source.
        if (source != this.source) {
            stop();
            this.source = source;
            for (MediaplayerListener<T> l : listeners) l.onVoiceChanged();
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    /** Starts the bound clip, or resumes it when paused. */
    public void play() {
        if (source == null) {
            return;
        }
        // A prepared player was paused, so it resumes from its position and restarts the ticker.
        if (player != null && prepared) {
            player.start();
            handler.post(ticker);
            return;
        }
        // A player that is not yet prepared is still loading, so a second play waits for that one.
        if (player != null) {
            return;
        }
        player = new MediaPlayer();
        prepared = false;
        for (MediaplayerListener<T> l : listeners) l.onVoicePrepare();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before start so that isPlaying, pause and the seek methods accept this
                // player from here on.
                prepared = true;
                mp.start();
                for (MediaplayerListener<T> l : listeners) l.onVoiceStart();
                handler.post(ticker);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // stop keeps the bound source, so the next play loads the clip again from its
                // start.
                stop();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                for (MediaplayerListener<T> l : listeners) l.onVoiceStreamError();
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener; listeners hear only onVoiceStreamError, not onVoiceStop.
                return true;
            }
        });
        try {
            player.setDataSource(getAudioPath(source));
            player.prepareAsync();
        } catch (Exception e) {
            // A bad path or a failing setDataSource ends the same way as a playback error.
            release();
            for (MediaplayerListener<T> l : listeners) l.onVoiceStreamError();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            handler.removeCallbacks(ticker);
            for (MediaplayerListener<T> l : listeners) l.onVoicePause();
        }
    }

    /** Ends playing; listeners hear it with the source that was playing. */
    public void stop() {
        // With no player nothing was loaded, so listeners hear no stop; while a clip is loading
        // the player exists, and stop does report.
        if (player == null) {
            return;
        }
        release();
        for (MediaplayerListener<T> l : listeners) l.onVoiceStop(source);
    }

    /** Moves ahead by ms milliseconds. */
    public void forward(int ms) {
        if (player != null && prepared) {
            // Position 5000, ms 3000 and duration 6000 give seekTo(6000); the abs makes a negative
            // ms still move forward.
            player.seekTo(Math.min(player.getDuration(), player.getCurrentPosition() + Math.abs(ms)));
        }
    }

    /** Moves back by ms milliseconds. */
    public void rewind(int ms) {
        if (player != null && prepared) {
            // Position 2000 and ms 5000 give seekTo(0) rather than a negative position.
            player.seekTo(Math.max(0, player.getCurrentPosition() - Math.abs(ms)));
        }
    }

    private void release() {
        handler.removeCallbacks(ticker);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
