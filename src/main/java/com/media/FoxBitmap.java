package com.media;

import java.io.Serializable;

/**
 * A picture of the app: its server id and URL, or its local file (uri) while it is posted.
 * obj holds the picture's file name.
 */
public class FoxBitmap implements Serializable {
    private String id;
    private String url;
    private String uri;
    private int downloadState;
    public Object obj;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }
}
