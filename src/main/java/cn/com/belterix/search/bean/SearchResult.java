/*
 * Mutable row model for search results: the constructor fixes only the type, and every other field
 * is filled through setters. The location records the span of the title or sub text where the key
 * matched; the two-int setter replaces it with a new Location whose level stays 0, the title
 * level.
 */
package cn.com.belterix.search.bean;

/**
 * One row of the search results: what was found (type and id), how it is shown (icon, title, sub
 * title, time) and where the key matched.
 */
public class SearchResult {

    private ResultType type;

    private String id;

    private String title;

    private String subTitle;

    private String icon;

    /**
     * The search key this result was found with; location gives where it matched.
     */
    private String key;

    private long time;

    private boolean haveMore;

    private Location location;

    public SearchResult(ResultType type) {
        this.type = type;
    }

    public ResultType getType() {
        return type;
    }

    public void setType(ResultType type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isHaveMore() {
        return haveMore;
    }

    public void setHaveMore(boolean haveMore) {
        this.haveMore = haveMore;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Replaces any earlier Location object instead of changing it, so an object passed to the
     * other setter is not modified. The new object's level is 0.
     */
    public void setLocation(int start, int end) {
        this.location = new Location(start, end);
    }
}
