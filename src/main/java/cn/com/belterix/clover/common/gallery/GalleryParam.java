/*
 * Describes one gallery picture: main, thumbnail and original URLs, a local file path, pixel and
 * byte size, captions, whether its original may be loaded and how it is cached. A GalleryHelper
 * receives it in showGalleryItem. Because it is Serializable, every field it holds must be
 * serializable too, BuildOption included.
 */
package cn.com.belterix.clover.common.gallery;

import java.io.Serializable;

/** One picture of the gallery screen: its addresses, size and texts. */
public class GalleryParam implements Serializable {
    private String id;
    private String url;
    private String thumbUrl;
    private String orgiUrl;
    private String filePath;
    /**
     * Width and height stay at 0 until their setters run.
     */
    private int width;
    private int height;
    private long size;
    private boolean showOrign;
    private String title;
    private String subTitle;
    private String description;
    /**
     * This is null until setCacheOption runs, so callers of getCacheOption must handle null;
     * BuildOption's own defaults apply only once one is set.
     */
    private BuildOption cacheOption;
    /** Picture shown while loading or on failure (0: the default). */
    public int placeholder;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getOrgiUrl() {
        return orgiUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }

    public boolean isShowOrign() {
        return showOrign;
    }

    public void setShowOrign(boolean showOrign) {
        this.showOrign = showOrign;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BuildOption getCacheOption() {
        return cacheOption;
    }

    public void setCacheOption(BuildOption cacheOption) {
        this.cacheOption = cacheOption;
    }
}
