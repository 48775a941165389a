package cn.com.belterix.chat.bean;

/**
 * Reply of pinning or unpinning a conversation.
 */
public class TopNewsResult {

    private boolean success;
    private String msg;
    private long chatTopId;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public long getChatTopId() {
        return chatTopId;
    }
}
