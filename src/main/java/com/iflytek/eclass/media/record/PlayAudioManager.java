package com.iflytek.eclass.media.record;

import android.media.MediaPlayer;

import java.io.IOException;

/** Plays one voice recording at a time. */
public class PlayAudioManager {
    private static final PlayAudioManager instance = new PlayAudioManager();
    private MediaPlayer player;

    public static PlayAudioManager getInstance() {
        return instance;
    }

    /** Plays the file, stopping what was playing; from names the screen that asked. */
    public synchronized void playAudio(String path, Object from) {
        stopAudio();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException e) {
            stopAudio();
        }
    }

    public synchronized void stopAudio() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
