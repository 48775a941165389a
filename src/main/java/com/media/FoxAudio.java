package com.media;

import java.io.Serializable;

/**
 * A voice clip of the app: its file or address (uri) and its duration in milliseconds; obj holds
 * its file name.
 */
public class FoxAudio implements Serializable {
    private String uri;
    private long duration;
    public Object obj;

    public String getUri() {
        return uri;
    }

    /** Length in seconds. */
    public int getLength() {
        return (int) (duration / 1000);
    }

    public long getDuration() {
        return duration;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
