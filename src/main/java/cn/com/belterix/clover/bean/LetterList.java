package cn.com.belterix.clover.bean;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.entity.MsgResult;

import com.media.FoxBitmap;

import java.util.Date;
import java.util.List;

/**
 * A page of letters: a letter is sent by a user, maybe to a group (forum) of the user's.
 */
public class LetterList extends MsgResult {
	private List<LetterBean> list;

	public List<LetterBean> getList() {
		return list;
	}

	public static class LetterBean {
		private String id;
		private String uid;
		private String name;
		private String forumId;
		private String forumName;
		private String fieldId;
		private String msg;
		private long sendTime;
		private List<Attachments> attachments;

		public String getUid() {
			return uid;
		}

		public String getName() {
			return name;
		}

		public String getForumId() {
			return forumId;
		}

		public String getForumName() {
			return forumName;
		}

		public String getFieldId() {
			return fieldId;
		}

		public String getMsg() {
			return msg;
		}

		/** Seconds since 1970. */
		public long getSendTime() {
			return sendTime;
		}

		public List<Attachments> getAttachments() {
			return attachments;
		}

		/** The letters row of the conversation list, showing this letter. */
		public XmppMsg convert() {
			XmppMsg msg = new XmppMsg();
			msg.setUuid(id);
			msg.setSys(1);
			msg.setSysType(SysType.LETTER.getSysTypeValue());
			msg.setUserName(name);
			msg.setName(name);
			msg.setMessage(this.msg);
			msg.setTranstime(new Date(sendTime * 1000L));
			return msg;
		}
	}

	/** A picture of a letter. */
	public static class Attachments {
		private String id;
		private String url;

		public FoxBitmap convert() {
			FoxBitmap bitmap = new FoxBitmap();
			bitmap.setId(id);
			bitmap.setUrl(url);
			return bitmap;
		}
	}
}
