/*
 * Loads school group data from the document API without parameters and returns the
 * DocumentSchoolGroupResult. On HttpConnectException it publishes a message-only copy of the error
 * and returns null.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentSchoolGroupResult;

public class GetDocumentSchoolGroupTask  extends BaseTask<Void, DocumentSchoolGroupResult>{

	private DocumentApi api = new DocumentApiImpl();
	
	@Override
	protected DocumentSchoolGroupResult doInBackground(Void... params) {
		DocumentSchoolGroupResult result = null;
		try {
			// Only HttpConnectException is handled here; runtime exceptions from this call
			// propagate.
			result = api.getDocumentSchoolGroup();
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
