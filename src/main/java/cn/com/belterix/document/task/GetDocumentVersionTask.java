/*
 * Queries the document API for version information with no inputs and returns the
 * DocumentVersionResult. If the HTTP call fails, the failure is published as progress and the task
 * returns null.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentVersionResult;

public class GetDocumentVersionTask  extends BaseTask<Void, DocumentVersionResult> {

	private DocumentApi api = new DocumentApiImpl();
	
	@Override
	protected DocumentVersionResult doInBackground(Void... params) {
		DocumentVersionResult result = null;
		try {
			// There is no retry: one failed call ends the task with null.
			result = api.getDocumentVersion();
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
