package cn.com.belterix.clover.manager.dto;

import cn.com.belterix.tweet.entity.TweetItem;

import java.util.Date;

/**
 * A post as the server lists it (notices, class feed).
 */
public class TweetDTO {

	private String id;
	private String title;
	private String content;
	private String ownerName;
	private String type;
	/** seconds since the epoch */
	private long dateline;
	private int readStatus;
	private String typeId;
	private String extras;
	/** e.g. the notice's receiver summary, shown after the owner's name */
	private String limitTitle;

	public TweetItem toTweetItem() {
		TweetItem item = new TweetItem();
		item.setId(id);
		item.setTitle(title);
		item.setWords(content);
		item.setOwenerName(ownerName);
		item.setType(type);
		item.setCreateDate(new Date(dateline * 1000L));
		return item;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getExtras() {
		return extras;
	}

	public String getLimitTitle() {
		return limitTitle == null ? "" : limitTitle;
	}
}
