package cn.com.belterix.tweet.api;

import android.content.Context;

import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.exception.HttpException;

import java.util.List;

public interface TweetApi {

	/**
	 * Files shared in a class, newest first, limit at a time; maxIdNotIncludeSelf pages on from
	 * the last file held.
	 */
	List<ClassFileDTO> loadClassFiles(String classId, String uid, String search, int limit,
			String minIdNotIncludeSelf, String maxIdNotIncludeSelf, Context context, boolean all) throws HttpException;

	/** Publishes a note of the host (type "emotion" or "essay") to the class feed. */
	MsgResult publishNote(String type, String title, String content) throws HttpException;
}
