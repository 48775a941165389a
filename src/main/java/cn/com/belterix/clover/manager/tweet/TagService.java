package cn.com.belterix.clover.manager.tweet;

import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.exception.HttpException;

import java.util.List;

/**
 * Receiver tags of school notices.
 */
public interface TagService {

	/** Schools (with their grades and classes) of a multi-school admin. */
	List<TagItem> getSchoolsReceivers() throws HttpException;

	/** Grades and administrative classes an admin may notify; parentId null for the top level. */
	List<TagItem> adiminLoadNotifacationTags(String uid, String parentId, int type) throws HttpException;

	/** Teaching classes of the school. */
	List<TagItem> getSchoolFcbReceiver() throws HttpException;
}
