/*
 * Builds the list of attachment entries offered by a chat input, each pairing a view id, a string
 * resource and a drawable. load picks a loader by ViewType, and both chat kinds share one loader:
 * it adds four fixed entries, then up to two more depending on the message-forward flag and the
 * host's teacher role.
 */
package cn.com.belterix.clover.model;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.ViewType;

import java.util.ArrayList;
import java.util.List;

public class AttachModel {
	/**
	 * Every call on this instance shares this list, and load returns this same list object.
	 */
	private List<AttachMentBean> attachMents = new ArrayList<AttachModel.AttachMentBean>();
	
	public List<AttachMentBean> load(ViewType viewType){
		switch (viewType) {
		case CHAT:
			loadChatAttach();
			break;
		case GROUP_CHAT:
			loadGroupAttach();
			break;
		// Any other view type adds nothing and gets the list as it already stands.
		default:
			break;
		}
		return attachMents;
	}
	
	private void fill(int id, int name, int resId) {
		AttachMentBean attach = new AttachMentBean();
		attach.setId(id);
		attach.setName(name);
		attach.setResId(resId);
		attachMents.add(attach);
	}
	
	private void loadGroupAttach() {
		//图片
		fill(R.id.widget_input_attachments_picture, R.string.widget_chat_input_attachments_picture, R.drawable.ic_picture_black);
		fill(R.id.widget_input_attachments_record, R.string.shot, R.drawable.ic_camera_black);
		fill(R.id.widget_input_attachments_document, R.string.file, R.drawable.ic_file_black);
		fill(R.id.widget_input_attachments_voice, R.string.widget_chat_input_voice_input, R.drawable.ic_chats_voice_input);
		// This is the same setting that QueryAppHelper zeroes and then refills. Here bits 4 and 8
		// are tested, so a flag of 4 or 12 adds the cloud entry, while 3 or 0 does not.
		int flag = AppContext.getInstance().getSettingManager().getMsgForwardFlag();
		// 云盘入口：任一云盘授权位开启时显示
		if((flag & 4) != 0  || (flag & 8) != 0){
			fill(R.id.widget_input_attachments_cloud, R.string.iflytek_online_disk, R.drawable.ic_cloud_black);
		}
		// Teacher hosts also get the comment entry, which therefore always lands last.
		if(AppContext.getInstance().getHost().isTeacher()){
			fill(R.id.widget_input_attachments_comment, R.string.widget_chat_input_attachments_comment, R.drawable.ic_chats_black);
		}
	}
	
	private void loadChatAttach() {
		loadGroupAttach();
	}
	
	/**
	 * All three fields hold Android resource ids, as fill passes them: a view id, a string
	 * resource for the label, and a drawable.
	 */
	public static class AttachMentBean {
		int id,name,resId;

		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getName() {
			return name;
		}
		public void setName(int name) {
			this.name = name;
		}
		public int getResId() {
			return resId;
		}
		public void setResId(int resId) {
			this.resId = resId;
		}
	}
}
