package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.MsgResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Loads a list the platform answers as {success, msg, list}; an unsuccessful answer or an error
 * reaches the listener's onFailed.
 */
public abstract class ListTask<T> extends BaseTask<String, List<T>> {

	private final Class<T> type;

	ListTask(Context context, Class<T> type) {
		super(context);
		this.type = type;
	}

	/** The answer of the platform to the task's params. */
	abstract String load(String... params) throws Exception;

	@Override
	protected List<T> doInBackground(String... params) {
		try {
			ListResult<T> result = new Gson().fromJson(load(params),
					TypeToken.getParameterized(ListResult.class, type).getType());
			if (result == null) {
				return null;
			}
			if (!result.isSuccess()) {
				publishProgress(new HttpConnectException(result.getMsg()));
				return null;
			}
			return result.list;
		} catch (Exception e) {
			publishProgress(new HttpConnectException(e.getMessage()));
		}
		return null;
	}

	static class ListResult<T> extends MsgResult {
		List<T> list;
	}
}
