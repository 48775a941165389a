/*
 * Calls isDocumentLwRole with no inputs and returns its DocumentLwRoleResult. A failed HTTP call
 * is published as a message-only HttpConnectException, and the task returns null.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentLwRoleResult;

public class IsDocumentRoleTask extends BaseTask<Void, DocumentLwRoleResult>{

	private DocumentApi api = new DocumentApiImpl();
	
	@Override
	protected DocumentLwRoleResult doInBackground(Void... params) {
		DocumentLwRoleResult result = null;
		
		try {
			// If this throws, result keeps its null value, so null here means the check did not
			// complete.
			result = api.isDocumentLwRole();
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
