package cn.com.belterix.notice.bean;

import cn.com.belterix.clover.manager.dto.TweetDTO;

import java.util.List;

/**
 * Reply of a notice list: a success flag, a message and the notices as TweetDTO items, read only
 * through getters.
 */
public class NoticeList {

	private boolean success;
	private String message;
	private List<TweetDTO> list;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public List<TweetDTO> getList() {
		return list;
	}
}
