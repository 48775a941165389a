package cn.com.belterix.clover.common;

import java.util.LinkedHashSet;
import java.util.Iterator;

/** The ids of the last messages received, to drop a message delivered twice. */
public class MsgCache {
    private static final int MAX = 200;
    private final LinkedHashSet<String> ids = new LinkedHashSet<String>();

    /** Adds the id; false when it was already there. */
    public synchronized boolean add(String id) {
        if (!ids.add(id)) {
            return false;
        }
        if (ids.size() > MAX) {
            Iterator<String> it = ids.iterator();
            it.next();
            it.remove();
        }
        return true;
    }
}
