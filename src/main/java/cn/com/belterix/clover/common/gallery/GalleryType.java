package cn.com.belterix.clover.common.gallery;

/**
 * The kinds of picture galleries: pictures of posts and notices (which can load their original)
 * and pictures of chat messages.
 */
public enum GalleryType {
    tweetImages(true), chatImages(false);

    private final boolean showOrgin;

    GalleryType(boolean showOrgin) {
        this.showOrgin = showOrgin;
    }

    /** The name passed to the gallery screen. */
    public String getType() {
        return name();
    }

    public static GalleryType fromRaw(String type) {
        for (GalleryType t : values()) {
            if (t.name().equals(type)) {
                return t;
            }
        }
        return null;
    }

    public boolean isShowOrgin() {
        return showOrgin;
    }

    public GalleryHelper create() {
        return this == chatImages ? new ChatGalleryHelp() : new CommenGalleryHelper();
    }
}
