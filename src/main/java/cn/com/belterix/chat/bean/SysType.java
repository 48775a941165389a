/*
 * Maps each system-message type to the string stored in the sysType column and carried in message
 * bodies, and getByName turns a stored string back into its constant. The stored strings differ
 * from the constant names (LETTER is "new_letter", SCORE_PUBLISH is "classScorePublish"), so
 * Enum.valueOf cannot read stored values and only getByName or getSysTypeValue should cross that
 * boundary.
 */
package cn.com.belterix.chat.bean;

/**
 * The sysType values carried by system messages (the "sysType" column of t_message).
 */
public enum SysType {

    NEW_APPLY("newApply"),
    NEW_GROUP_APPLY("newGroupApply"),
    APPLY_SUCCESS("applySuccess"),
    FRIEND_REMOVE("friendRemove"),
    NEW_PM("newPm"),
    /**
     * Unlike most values here this one is not the camel-case form of the constant name, and stored
     * rows and incoming bodies are matched against it exactly.
     */
    LETTER("new_letter"),
    NEW_FEED("newFeed"),
    FEED_DEL("feedDel"),
    NEW_RELATIVE("newRelative"),
    NEW_NOTICE("newNotice"),
    NOTICE_RECEIPT("noticeReceipt"),
    ANNOUNCEMENT("announcement"),
    NEW_HOMEWORK("newHomework"),
    HOMEWORK_REMIND("homeworkRemind"),
    HOMEWORK_CORRECTED("homeworkCorrected"),
    NEW_EXAM("newExam"),
    EXAM_REMIND("examRemind"),
    SCORE_PUBLISH("classScorePublish"),
    NEW_MICRO("newMicro"),
    NEW_CLASS_FILE("newClassFile"),
    NEW_CLASS_ALBUM("newClassAlbum"),
    NEW_CLASS_PHOTO("newClassPhoto"),
    CLASS_REMOVE("classRemove"),
    GROUP_MEN_ADD("groupMemAdd"),
    GROUP_MEM_REMOVE("groupMemRemove"),
    GROUP_REMOVE("groupRemove"),
    GROUP_NAME_CHANGE("groupNameChange"),
    APP_MSG("appMsg"),
    HOLIDAY("holiday"),
    FIX_REPORT("fixReport"),
    JX_APPRAISE("jxAppraise"),
    JX_HOMEWORK("jxHomework"),
    JX_HOMEWORK_APPRAISE("jxHomeworkAppraise"),
    JX_TEST("jxTest"),
    JX_REMIND("jxRemind"),
    JX_COMMENT("jxComment"),
    JX_PRAISE("jxPraise"),
    JX_TEACHER_FEED("jxTeacherFeed"),
    MAIL_CHANGE("mailChange"),
    USER_REMOVED("userRemoved"),
    CHANGE_PASSWORD("changePassword"),
    FORBID_LOGIN("forbidLogin"),
    WITHDRAW("withdraw"),
    SHAKE("shake"),
    PICTURE("picture"),
    DOCUMENT("document");

    private final String sysTypeValue;

    SysType(String sysTypeValue) {
        this.sysTypeValue = sysTypeValue;
    }

    public String getSysTypeValue() {
        return sysTypeValue;
    }

    /**
     * The constant whose value is name, or null.
     */
    public static SysType getByName(String name) {
        // Scans every constant with a case-sensitive equals, so "newApply" gives NEW_APPLY but
        // "NEW_APPLY" gives null; a null name matches nothing because equals(null) is false, so it
        // also returns null.
        for (SysType type : values()) {
            if (type.sysTypeValue.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
