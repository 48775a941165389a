/*
 * Carries a preload response: on top of whatever MsgResult holds, it bundles chat-top entries, a
 * forum list, notice-centre data, ads, a notice config and a showbean string. GroupInfoModel turns
 * the server's preload JSON into this class with Gson, which fills the private fields by matching
 * JSON keys to field names, and then reads only the forum list from it.
 */
package cn.com.belterix.clover.bean;

import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.model.NativeSetting;
import cn.com.belterix.contact.bean.ForumDTO;

import java.util.List;

public class PreloadBean extends MsgResult {
	private List<ChatTopBean> chatTopList;
	private List<ForumDTO> forumList;
	/**
	 * Despite its name this holds a single NoticeCenterBean, so the matching JSON value must be an
	 * object, not an array.
	 */
	private NoticeCenterBean noticeCenterMap;
	private List<Advertisement> adsList;
	private NativeSetting noticeConfig;
	private String showbean;

	public String getShowbean() {
		return showbean;
	}

	public void setShowbean(String showbean) {
		this.showbean = showbean;
	}

	public List<ChatTopBean> getChatTopList() {
		return chatTopList;
	}

	public void setChatTopList(List<ChatTopBean> chatTopList) {
		this.chatTopList = chatTopList;
	}

	public List<ForumDTO> getForumList() {
		return forumList;
	}

	public void setForumList(List<ForumDTO> forumList) {
		this.forumList = forumList;
	}

	public NoticeCenterBean getNoticeCenterMap() {
		return noticeCenterMap;
	}

	public void setNoticeCenterMap(NoticeCenterBean noticeCenterMap) {
		this.noticeCenterMap = noticeCenterMap;
	}

	public List<Advertisement> getAdsList() {
		return adsList;
	}

	public void setAdsList(List<Advertisement> adsList) {
		this.adsList = adsList;
	}

	public NativeSetting getNoticeConfig() {
		return noticeConfig;
	}

	public void setNoticeConfig(NativeSetting noticeConfig) {
		this.noticeConfig = noticeConfig;
	}

	/**
	 * NoticeCenterBean is an inner, non-static class, so creating one in code needs an enclosing
	 * PreloadBean instance, as in preload.new NoticeCenterBean().
	 */
	public class NoticeCenterBean {
		private String token;
		private String districthost;
		private String schoolhost;
		private int count;
		private AppMsg message;
		private boolean tipFlag;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getSchoolhost() {
			return schoolhost;
		}

		public void setSchoolhost(String schoolhost) {
			this.schoolhost = schoolhost;
		}

		public String getDistricthost() {
			return districthost;
		}

		public void setDistricthost(String districthost) {
			this.districthost = districthost;
		}

		public AppMsg getMessage() {
			return message;
		}

		public void setMessage(AppMsg message) {
			this.message = message;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
		public boolean isTipFlag() {
			return tipFlag;
		}
		public void setTipFlag(boolean tipFlag) {
			this.tipFlag = tipFlag;
		}
	}

	/**
	 * ChatTopBean exposes its fields publicly; getId builds its key from chat_type_id and
	 * chat_type_field_id and never reads id1.
	 */
	public class ChatTopBean {
		public long id1;
		public String dateline;
		public String chat_type;
		public String uid;
		public String chat_type_id;
		public int chat_type_field_id;

		/**
		 * Example: chat_type "group", chat_type_id "42" and chat_type_field_id 5 give "42:5"; the
		 * same with field id 3, or any chat_type other than "group", gives plain "42".
		 */
		public String getId() {
			// 如果chat_type为“group”且chat_type_field_id != 3, 那么实际的user_id=chat_type_id+':'+chat_type_field_id
			return "group".equals(chat_type) && chat_type_field_id != 3 ? chat_type_id + ":" + chat_type_field_id : chat_type_id;
		}
    }
}
