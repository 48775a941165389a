/*
 * Fetches the document configuration from the API with no inputs and returns it as
 * DocumentXwConfigResult. A failed HTTP call is reported through publishProgress and leaves the
 * result null.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentXwConfigResult;

public class GetDocumentConfigTask  extends BaseTask<Void, DocumentXwConfigResult>{

	/**
	 * Each task builds its own DocumentApiImpl in this initializer, so tasks share no API object.
	 */
	private DocumentApi api = new DocumentApiImpl();
	
	@Override
	protected DocumentXwConfigResult doInBackground(Void... params) {
		DocumentXwConfigResult result = null;
		
		try {
			result = api.getDocumentConfig();
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
