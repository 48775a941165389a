/*
 * Feeds the recent-conversations list. setList splits incoming rows into pinned and other
 * conversations, using AppContext's top set keyed by group id or friend id. It flags each row and
 * puts the pinned ones first, keeping the incoming order within each part. getView then draws each
 * row's title, preview, time, unread badge and pin mark. getTitle names groups by group name and
 * system rows by their SysType, and falls back to contact names from the contact database.
 */
package cn.com.belterix.chat.adapter;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.utils.DBContactsHelper;
import cn.com.belterix.contact.bean.User;

import com.iflytek.cyhl.sz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Rows of the recent conversations list: pinned conversations first, then newest first.
 */
public class ConversationAdapter extends ArrayListAdapter<XmppMsg> {

    private ChatUtils chatUtils = new ChatUtils();

    public ConversationAdapter(Activity context) {
        super(context);
    }

    @Override
    public void setList(List<XmppMsg> list) {
        // A null list is passed on unchanged.
        if (list != null) {
            Set<String> topIds = AppContext.getInstance().getTopNewsList();
            List<XmppMsg> top = new ArrayList<XmppMsg>();
            List<XmppMsg> others = new ArrayList<XmppMsg>();
            for (XmppMsg msg : list) {
                // A group row is keyed by its group id, otherwise by its friend id. A row with
                // neither is never pinned.
                String id = msg.getGroupId() != null ? msg.getGroupId() : msg.getFriendid();
                // The flag is written onto the passed messages, so a row that is no longer pinned
                // is reset to false.
                msg.setTopNews(topIds != null && id != null && topIds.contains(id));
                (msg.isTopNews() ? top : others).add(msg);
            }
            // Example: the input [A, B, C] with only B pinned becomes [B, A, C].
            top.addAll(others);
            list = top;
        }
        super.setList(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_conversation, parent, false);
        }
        XmppMsg msg = mList.get(position);
        ((TextView) convertView.findViewById(R.id.conversation_title)).setText(getTitle(msg));
        ((TextView) convertView.findViewById(R.id.conversation_message)).setText(getContent(msg));
        TextView time = (TextView) convertView.findViewById(R.id.conversation_time);
        time.setText(msg.getTranstime() == null ? "" : DateFormat.format("MM-dd HH:mm", msg.getTranstime()));
        TextView unread = (TextView) convertView.findViewById(R.id.conversation_unread);
        // The badge is hidden for counts of zero or below, though its text is still set.
        unread.setVisibility(msg.getNotread() > 0 ? View.VISIBLE : View.GONE);
        unread.setText(String.valueOf(msg.getNotread()));
        convertView.findViewById(R.id.conversation_top).setVisibility(msg.isTopNews() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    protected String getTitle(XmppMsg msg) {
        // Groups always show the group name, even for system messages.
        if (msg.getGroupId() != null) {
            return msg.getGroupName();
        }
        // Non-system rows and system types unknown to SysType both take the contact-name path.
        SysType type = msg.getSys() == 0 ? null : SysType.getByName(msg.getSysType());
        if (type == null) {
            return msg.getUserName() != null ? msg.getUserName() : contactName(msg.getFriendid());
        }
        int title;
        switch (type) {
            case NEW_APPLY:
            case NEW_GROUP_APPLY:
                title = R.string.view_title_friends_apply;
                break;
            case LETTER:
                title = R.string.letter;
                break;
            case NEW_CLASS_FILE:
                title = R.string.classfile_title;
                break;
            case NEW_HOMEWORK:
            case HOMEWORK_REMIND:
            case HOMEWORK_CORRECTED:
            case JX_HOMEWORK:
                title = R.string.chat_homework;
                break;
            case NEW_EXAM:
            case EXAM_REMIND:
            case JX_TEST:
                title = R.string.chat_exam;
                break;
            case SCORE_PUBLISH:
                title = R.string.chat_score;
                break;
            case JX_APPRAISE:
                title = R.string.msg_appraise;
                break;
            case JX_REMIND:
                title = R.string.msg_deadline;
                break;
            case JX_HOMEWORK_APPRAISE:
                title = R.string.msg_homework_appraise;
                break;
            case NEW_MICRO:
                title = R.string.chat_micro;
                break;
            case NEW_CLASS_ALBUM:
                title = R.string.chat_class_album;
                break;
            // Any other system type shows its user name, else its name.
            default:
                return msg.getUserName() != null ? msg.getUserName() : msg.getName();
        }
        return mContext.getString(title);
    }

    /**
     * The name of a contact from the contact database, else the bare id.
     */
    protected String contactName(String friendId) {
        // The trimmed id is both the lookup key and what is shown when no named contact exists.
        String id = chatUtils.trimFriendId(friendId);
        User user = DBContactsHelper.getInstance().findUserById(id);
        return user != null && user.getName() != null ? user.getName() : id;
    }

    protected String getContent(XmppMsg msg) {
        // Types 1 and 2 show fixed labels, 3 and 4 show a file label with the name, and any other
        // type shows the raw message.
        switch (msg.getMessageType()) {
            case 1:
                return mContext.getString(R.string.chat_type_picture);
            case 2:
                return mContext.getString(R.string.chat_type_voice);
            case 3:
            case 4:
                return mContext.getString(R.string.chat_type_file, msg.getName() == null ? "" : msg.getName());
            default:
                return msg.getMessage();
        }
    }
}
