package cn.com.belterix.chat.manager;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.utils.Singleton;
import cn.com.belterix.contact.bean.ForumDTO;

/**
 * Holds the message chosen for forwarding until its receiver is picked.
 */
public class ForwardHelper {

    public static final Singleton<ForwardHelper> INSTANCE = new Singleton<ForwardHelper>() {
        @Override
        protected ForwardHelper create() {
            return new ForwardHelper();
        }
    };

    private XmppMsg forwardContent;

    public void setForwardContent(XmppMsg forwardContent) {
        this.forwardContent = forwardContent;
    }

    /**
     * Sends the held message to the group forum, or to the user fId when forum is null.
     */
    public void sendForwardAction(String fId, String fName, ForumDTO forum) {
        if (forwardContent == null) {
            return;
        }
        ChatUtils utils = new ChatUtils();
        ChatModel model = new ChatModel(AppContext.getInstance());
        if (forum != null) {
            model.sendForwardMsg(forwardContent, null, null, utils.getGroupId(forum), forum.getName());
        } else {
            model.sendForwardMsg(forwardContent, utils.buildFriendAccount(fId), fName, null, null);
        }
        forwardContent = null;
    }
}
