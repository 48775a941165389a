package cn.com.belterix.clover.common;

/**
 * The chat the user has open ("" when none), so that its messages raise no notification.
 */
public class MessageCache {
    private static final MessageCache instance = new MessageCache();
    private volatile String current = "";

    public static MessageCache getInstance() {
        return instance;
    }

    public void addCache(String id) {
        current = id == null ? "" : id;
    }
}
