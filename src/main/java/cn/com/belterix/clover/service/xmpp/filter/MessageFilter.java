/*
 * Parses the group suffix appended to a chat message body. isGroupMessage decides whether a body
 * carries it, and the two getters cut out the id and name.
 */
package cn.com.belterix.clover.service.xmpp.filter;

/**
 * Reads the group suffix of a message body: body + "[$#" + groupId + "[#$#]" + groupName + "#$]true".
 */
public class MessageFilter {

    private static final String GROUP_START = "[$#";
    private static final String GROUP_SPLIT = "[#$#]";
    private static final String GROUP_END = "#$]true";

    public static boolean isGroupMessage(String body) {
        return body != null && body.endsWith(GROUP_END) && body.lastIndexOf(GROUP_START) != -1
                && body.lastIndexOf(GROUP_SPLIT) > body.lastIndexOf(GROUP_START);
    }

    /**
     * Call this only on a body accepted by isGroupMessage. For "hi[$#42[#$#]Math#$]true", the id
     * runs from index 5 to the separator at index 7, giving "42".
     */
    public static String getGroupId(String body) {
        int start = body.lastIndexOf(GROUP_START);
        return body.substring(start + GROUP_START.length(), body.indexOf(GROUP_SPLIT, start));
    }

    public static String getGroupName(String body) {
        // For the same body, the name runs from index 12 to length 23 minus 7 suffix characters,
        // giving "Math".
        int split = body.indexOf(GROUP_SPLIT, body.lastIndexOf(GROUP_START));
        return body.substring(split + GROUP_SPLIT.length(), body.length() - GROUP_END.length());
    }
}
