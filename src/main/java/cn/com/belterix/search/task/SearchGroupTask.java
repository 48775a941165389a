/*
 * Searches the user's group chats by name, and loads the group list through GroupInfoModel when it
 * is empty. Each match becomes a GROUP_CHAT result with a location, an icon chosen by the group's
 * field id and a chat id from ChatUtils. The results are sorted, then returned as the full list
 * plus a preview of at most three.
 */
package cn.com.belterix.search.task;

import android.text.TextUtils;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.search.bean.Location;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.utils.SearchHelper;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupTask extends BaseTask<String, ResponseValue> {

	@Override
	protected ResponseValue doInBackground(String... params) {
		String key = params[0];
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		// If the cached list is empty, run() is called directly on this thread and the list is
		// read again; if it is still empty, the search returns null.
		List<ForumDTO> groupList = GroupInfoModel.sInstance.get().getGroupInfos();
		if(CollectionUtils.isEmpty(groupList)) {
			GroupInfoModel.sInstance.get().run();
			groupList = GroupInfoModel.sInstance.get().getGroupInfos();
			if(CollectionUtils.isEmpty(groupList)) {
				return null;
			}
		}
		ChatUtils chatUtils = new ChatUtils();
		List<SearchResult> originalList = new ArrayList<>();
		boolean isEnglish = StringUtils.isCharacter(key);
		// English keys use SearchHelper.indexWord, which yields null for no match. Other keys use
		// a substring search in the group name; for example, key "ab" in "xxab" gives location
		// 2..4.
		if(isEnglish) {
			for(ForumDTO group : groupList) {
				Location location = SearchHelper.indexWord(group, key);
				if(location != null) {
					SearchResult item = new SearchResult(ResultType.GROUP_CHAT);
					item.setLocation(location);
					item.getLocation().level = 0;
					item.setTitle(group.getName());
					// The field id is cast to int before the switch. Ids 1 and 2 use fixed
					// drawable icons, and every other id uses the avatar URL built from the group
					// id.
					switch ((int)group.getFieldId()) {
	                	case 1:
	                	    item.setIcon("drawable://2131232121");
	                	    break;
	                	case 2:
	                	    item.setIcon("drawable://2131232248");
	                	    break;
	                    default:
	                	    item.setIcon(Constants.buildGroupAvatarUrl(
		    						SettingManager.getBaseUrl(),
		    						String.valueOf(group.getId())));
	                        break;
	                }
					item.setId(chatUtils.getGroupId(group));
					item.setKey(key);
					originalList.add(item);
				}
			}
		}else{
			for(ForumDTO group : groupList) {
				// A result object is created for every group, but it is added only when the name
				// contains the key.
				SearchResult item = new SearchResult(ResultType.GROUP_CHAT);
				int location = group.getName().indexOf(key);
				if(location > -1) {
					item.setLocation(location, location + key.length());
					item.getLocation().level = 0;
					item.setTitle(group.getName());
					switch ((int)group.getFieldId()) {
	                	case 1:
	                	    item.setIcon("drawable://2131232121");
	                	    break;
	                	case 2:
	                	    item.setIcon("drawable://2131232248");
	                	    break;
	                    default:
	                	    item.setIcon(Constants.buildGroupAvatarUrl(
		    						SettingManager.getBaseUrl(),
		    						String.valueOf(group.getId())));
	                        break;
	                }
					item.setKey(key);
					item.setId(chatUtils.getGroupId(group));
					originalList.add(item);
				}
			}
		}
		// Sorting happens before the preview is cut, so the preview is the first three entries of
		// the sorted list, as a subList view of it.
		SearchHelper.sort(originalList);
		if(originalList.size() > 3) {
			return new ResponseValue(originalList, originalList.subList(0, 3));
		}
		
		return new ResponseValue(originalList, originalList);
	}

}
