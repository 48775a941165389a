package cn.com.belterix.search.bean;

/**
 * Where the key was found in a result's text, [start, end), and at which level: 0 the title, 1
 * the sub text.
 */
public class Location {

    public int start;

    public int end;

    public int level;

    public Location() {
    }

    public Location(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
