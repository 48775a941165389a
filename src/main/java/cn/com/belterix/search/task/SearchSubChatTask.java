/*
 * Searches the stored chat messages of one conversation in the background and turns each hit into
 * a display result. The incoming SearchResult's type selects a group or one-to-one lookup, its id
 * fills the matching slot of the database query, and its key is the search text. Each message
 * becomes a result with a title, an avatar URL, the message text as subtitle, the send time and
 * the span of the first key match. A DbException or a null list returns null instead of a
 * ResponseValue.
 */
package cn.com.belterix.search.task;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;

import com.lidroid.xutils.db.DbException;

import java.util.ArrayList;
import java.util.List;

public class SearchSubChatTask extends BaseTask<SearchResult, ResponseValue>{
    
    
    @Override
    protected ResponseValue doInBackground(SearchResult... params) {
	SearchResult key = params[0];
	boolean isGroup = (key.getType() == ResultType.GROUP_CHAT);
	String groupId = null, frendId = null;
	if(isGroup) groupId = key.getId();
	else frendId = key.getId();
	List<XmppMsg> userList;
	try {
	    userList = XmppDbTool.getInstance(null).selectConversion(key.getKey(), frendId, groupId);
	} catch (DbException e) {
	    return null;
	}
	if(userList == null) return null;
	ChatUtils chatUtils = new ChatUtils();
	List<SearchResult> originalList = new ArrayList<SearchResult>(userList.size());
	for(XmppMsg user : userList) {
	    String msg = null;
	    SearchResult result = new SearchResult(ResultType.CHAT);
	    if(isGroup) {
		// In group mode the sender name is prefixed to the text. A null sender name falls back to
		// the host account's name.
		if(user.getUserName() == null) {
		    msg = AppContext.getInstance().getHost().getName()+"："+user.getMessage();
		} else msg = user.getUserName()+"："+user.getMessage();
		result.setId(user.getGroupId());
		result.setType(ResultType.GROUP_CHAT);
		result.setTitle(user.getGroupName());
		result.setIcon(Constants.buildGroupAvatarUrl(SettingManager.getBaseUrl(), user.getGroupId()));
	    } else {
		msg = user.getMessage();
		result.setId(user.getFriendid());
		result.setTitle(user.getUserName());
		result.setIcon(Constants.buildAvatarUrl(SettingManager.getBaseUrl(), chatUtils.trimFriendId(user.getFriendid())));
	    }
	    // The span is measured in the displayed text, so in group mode it counts the name prefix.
	    // For example, key "ab" in "Li：xab" gives start 4 and end 6.
	    int index = msg.indexOf(key.getKey());
	    if(index > -1) {
		result.setLocation(index, key.getKey().length()+index);
		result.getLocation().level = 1;
	    }
	    result.setSubTitle(msg);
	    result.setTime(user.getTranstime().getTime());
	    originalList.add(result);
	}
	return new ResponseValue(originalList, null);
    }
    
    
}
