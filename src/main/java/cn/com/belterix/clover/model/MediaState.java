package cn.com.belterix.clover.model;

/** Playback state of a voice clip. */
public enum MediaState {
    READY, PLAYING, PAUSED
}
