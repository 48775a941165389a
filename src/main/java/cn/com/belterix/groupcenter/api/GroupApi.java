/*
 * Declares the group requests that take a Context: paging the files of a group field, removing
 * files by resource module id, and uploading pictures into an album. Each returns the server's
 * reply as a string for the caller to parse, and each declares HttpException.
 */
package cn.com.belterix.groupcenter.api;

import android.content.Context;

import cn.com.belterix.exception.HttpException;

import http.WebCallback;

import java.io.File;
import java.util.List;

public interface GroupApi {

	String getGroupFile(Context context, long forumId, long fieldId, int limit, String minIdNotIncludeSelf,
			String maxIdNotIncludeSelf, boolean all) throws HttpException;

	/** ids: comma list of resource module ids */
	String groupDelFile(Context context, String forumId, String fieldId, String ids) throws HttpException;

	String groupUpPicture(Context context, String forumId, String fieldId, String albumId, String name,
			String description, List<File> pictures, WebCallback<Object> callback) throws HttpException;
}
