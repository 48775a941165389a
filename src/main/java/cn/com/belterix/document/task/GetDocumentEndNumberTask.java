/*
 * Requests the end number for the document identified by id and gwId and returns the API's
 * DocumentEndNumberResult. When the HTTP call throws, the failure is published as progress and
 * null is returned.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentEndNumberResult;

public class GetDocumentEndNumberTask  extends BaseTask<Void, DocumentEndNumberResult>{
	private String id;
	private DocumentApi api;
	private String gwId;
	
	public GetDocumentEndNumberTask(String id, String gwId){
		this.id = id;
		this.gwId = gwId;
		api = new DocumentApiImpl();
	}
	@Override
	protected DocumentEndNumberResult doInBackground(Void... arg0) {
		DocumentEndNumberResult result = null;
		try {
			// The exception is not rethrown, so callers must treat a null result as the failure
			// signal.
			result = api.getDocumentEndNumber(id, gwId);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
