/*
 * Maps a type code to a new, unstarted task; the context argument is unused.
 */
package cn.com.belterix.clover.album.tools;

import android.content.Context;

import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.FindProfileTask;

/**
 * Makes the tasks of the album screens by type.
 */
public class TaskFactory {

	public static final int TYPE_FIND_PROFILE = 4;

	public static BaseTask<?, ?> getTaskInstance(Context context, int type) {
		switch (type) {
			case TYPE_FIND_PROFILE:
				return new FindProfileTask();
			default:
				// Unknown codes, e.g. 3, return null rather than throwing, so callers must check.
				return null;
		}
	}
}
