package cn.com.belterix.clover.utils;

import android.app.Activity;
import android.content.Intent;

import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.notice.TweetPubView;

/** Opens the publishing and chat screens. */
public class UIUtils {

    /**
     * Opens the publish screen for this kind of post (notice, homework...); isSchool publishes to
     * the whole school instead of classes. Extras: "key_view_type" (the ViewType name) and
     * "key_is_school".
     */
    public static void toTweetPubView(Activity activity, ViewType viewType, boolean isSchool) {
        Intent intent = new Intent(activity, TweetPubView.class);
        intent.putExtra("key_view_type", viewType.toString());
        intent.putExtra("key_is_school", isSchool);
        activity.startActivity(intent);
    }

    /** Opens the chat with a group (extra "key_forum_dto"), or with a contact by id. */
    public static void toChatView(Activity activity, String id, ForumDTO forum) {
        Intent intent = new Intent(activity, FleafChatView.class);
        if (forum != null) {
            intent.putExtra("key_forum_dto", forum);
        } else {
            intent.putExtra("key_contact_id", id);
        }
        activity.startActivity(intent);
    }
}
