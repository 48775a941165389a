package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.ClassesApi;
import cn.com.belterix.classcenter.api.ClassesApiImpl;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.schoolreport.ClassModel;

import com.google.gson.Gson;

import java.util.List;

/**
 * Loads the classes of a user. Params: uid, search text.
 */
public class FindClassesTask extends BaseTask<String, List<ClassModel>> {

	public FindClassesTask(Context context) {
		super(context);
	}

	@Override
	protected List<ClassModel> doInBackground(String... params) {
		ClassesApi api = new ClassesApiImpl();
		try {
			String json = api.findClasses(params[0], params.length > 1 ? params[1] : null);
			ClassListResult result = new Gson().fromJson(json, ClassListResult.class);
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

	static class ClassListResult extends MsgResult {
		List<ClassModel> list;
	}
}
