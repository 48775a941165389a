package cn.com.belterix.chat;

/**
 * The chat screen as seen by ChatPresider.
 */
public interface ChatView {

    /** Reloads the messages from the database; called from the sync thread. */
    void reloadList();
}
