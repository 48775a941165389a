package cn.com.belterix.clover.widget;

/**
 * The screens of the app, passed between them (as toString() in extras) to tell where a screen
 * was opened from and which kind of header it shows.
 */
public enum ViewType {
    TWEET, TWEET_HOMEWORK, TWEET_WEIKE, TWEET_PUB_HOMEWORK, TWEET_PUB_NOTIFACATION, TWEET_PUBLIC_WEIKE,
    APP, CLASS_APP, ME, SCAN, SETTINGS_SON, PRIVACY_VIEW, CHAT, GROUP_CHAT,
    CLASS_ALBUM, CREATE_ACTIVITY, ACTIVITY_BRIEF_INTRODUCTION, CHOOSE_UPLOAD_FILE, FROM_HOMEWORK, STUDENT_GROUP;

    /** The view type of that name, or null. */
    public static ViewType getViewType(String name) {
        if (name == null) {
            return null;
        }
        for (ViewType t : values()) {
            if (t.name().equals(name)) {
                return t;
            }
        }
        return null;
    }
}
