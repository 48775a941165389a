package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.ClassesApiImpl;
import cn.com.belterix.schoolreport.ClassModel;

/**
 * Loads the classes of a user. Params: uid, search text.
 */
public class FindClassesTask extends ListTask<ClassModel> {

	public FindClassesTask(Context context) {
		super(context, ClassModel.class);
	}

	@Override
	String load(String... params) throws Exception {
		return new ClassesApiImpl().findClasses(params[0], params.length > 1 ? params[1] : null);
	}
}
