package com.media;

import java.io.Serializable;

/**
 * A voice clip of the app: its local file (uri) and length in seconds; obj holds its file name.
 */
public class FoxAudio implements Serializable {
    private String uri;
    private int length;
    public Object obj;

    public String getUri() {
        return uri;
    }

    public int getLength() {
        return length;
    }
}
