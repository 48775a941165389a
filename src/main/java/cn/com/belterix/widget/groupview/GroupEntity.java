/*
 * Plain data holder for one group of the grouped list, with getters and setters that just store
 * and return the fields.
 */
package cn.com.belterix.widget.groupview;

import java.util.List;

/** One group of a grouped list: id, header and footer texts, children, and an extra object. */
public class GroupEntity<T> {
    private String id;
    private String header;
    private String footer;
    /**
     * The list passed in is kept as given, not copied, so later changes to it show through.
     */
    private List<T> children;
    /**
     * Untyped, so callers cast it back to whatever they stored.
     */
    private Object extra;

    public GroupEntity() {
    }

    /**
     * Leaves id and extra null; footer has no setter, so this constructor is the only way to give
     * one.
     */
    public GroupEntity(String header, String footer, List<T> children) {
        this.header = header;
        this.footer = footer;
        this.children = children;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFooter() {
        return footer;
    }

    public List<T> getChildren() {
        return children;
    }

    public void setChildren(List<T> children) {
        this.children = children;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
