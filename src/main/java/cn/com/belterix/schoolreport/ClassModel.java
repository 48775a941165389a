/*
 * Plain serializable holder for one class as parsed from the class list response; name is the only
 * field with a setter, so it is the only one a caller can change after parsing.
 */
package cn.com.belterix.schoolreport;

import java.io.Serializable;
import java.util.List;

/**
 * A class of the host, as the class list request returns it.
 */
public class ClassModel implements Serializable {

    /**
     * Explicit version id for Java serialization, checked when a serialized instance is read back.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String level;
    private String name;
    private String director;
    private int memberCount;
    private String xjClassId;
    private List<String> directorIds;
    private boolean approve;

    public long getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirector() {
        return director;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getXjClassId() {
        return xjClassId;
    }

    public List<String> getDirectorIds() {
        return directorIds;
    }

    public boolean isApprove() {
        return approve;
    }
}
