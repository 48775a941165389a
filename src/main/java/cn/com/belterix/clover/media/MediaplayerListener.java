package cn.com.belterix.clover.media;

/** Told the stages of playing a voice clip of source type T. */
public interface MediaplayerListener<T> {
    boolean onVoicePrepare();

    boolean onVoiceStart();

    void onVoiceChanged();

    /** Seconds played so far, once a second. */
    void onVoiceProgress(int seconds);

    void onVoiceStop(T voice);

    void onVoicePause();

    void onVoiceStreamError();
}
