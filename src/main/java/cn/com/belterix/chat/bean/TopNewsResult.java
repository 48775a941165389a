/*
 * Gson fills these private fields by name from the pin reply, so the JSON keys must be success,
 * message and chatTopId.
 */
package cn.com.belterix.chat.bean;

/**
 * Reply of pinning or unpinning a conversation.
 */
public class TopNewsResult {

    private boolean success;
    private String message;
    private long chatTopId;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return message;
    }

    public long getChatTopId() {
        return chatTopId;
    }
}
