/*
 * Searches stored chat conversations for a key through the local XMPP database and turns each into
 * a result for either a one-to-one chat or a group chat. A conversation with more than one unread
 * message shows an unread count instead of the matched text. The unsorted full list and a preview
 * of at most three are returned, and a null query result or a DbException gives null.
 */
package cn.com.belterix.search.task;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;

import com.iflytek.cyhl.sz.R;
import com.lidroid.xutils.db.DbException;

import java.util.ArrayList;
import java.util.List;

public class SearchChatTask extends BaseTask<String, ResponseValue> {

	@Override
	protected ResponseValue doInBackground(String... params) {
		String key = params[0];
		List<XmppMsg> userList = null;
		try {
			userList = XmppDbTool.getInstance(null).selectConversion(key);
			if(userList == null) {
				return null;
			}
		} catch (DbException e) {
			return null;
		}
		ChatUtils chatUtils = new ChatUtils();
		List<SearchResult> originalList = new ArrayList<>(userList.size());
		for(XmppMsg user : userList) {
			SearchResult result = new SearchResult(ResultType.CHAT);
			// With more than one unread message, the subtitle is a count string, haveMore is set
			// and no location is recorded. Otherwise the message is shown with the key located at
			// level 1.
			if(user.getNotread() > 1) {
				result.setSubTitle(mContext.getString(R.string.count_chat, user.getNotread()));
				result.setHaveMore(true);
			}else{
				int index = user.getMessage().indexOf(key);
				if(index != -1) {
					result.setLocation(index, index + key.length());
					result.getLocation().level = 1;
				}
				result.setSubTitle(user.getMessage());
			}
			// A non-null group id marks a group conversation, so the CHAT type given to the
			// constructor is replaced with GROUP_CHAT and the group avatar URL is used.
			if(user.getGroupId() != null) {
				result.setId(user.getGroupId());
				result.setType(ResultType.GROUP_CHAT);
				result.setTitle(user.getGroupName());
				result.setIcon(Constants.buildGroupAvatarUrl(
						SettingManager.getBaseUrl(), user.getGroupId()));
			}else{
				result.setId(user.getFriendid());
				result.setTitle(user.getUserName());
				result.setIcon(Constants.buildAvatarUrl(
						SettingManager.getBaseUrl(), 
						chatUtils.trimFriendId(user.getFriendid())));
			}
			// The conversation time is stored as the long value returned by getTime().
			result.setTime(user.getTranstime().getTime());
			result.setKey(key);
			originalList.add(result);
		}
		List<SearchResult> list = originalList;
		// Unlike the other search tasks, this list is not sorted, so the preview keeps the order
		// returned by the database.
		if(originalList.size() > 3) {
			list =  originalList.subList(0, 3);
		}
		return new ResponseValue(originalList, list);
	}

}
