/*
 * Runs a document search for the given text through getDocumentSearchResult and returns the
 * DocumentSearchResult, or null when the connection fails.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentSearchResult;

public class GetDocumentSearchResultTask   extends BaseTask<Void, DocumentSearchResult>{

	private DocumentApi api;
	private String search;
	
	public GetDocumentSearchResultTask(String search){
		// The search text is kept exactly as given, including null or empty, and only the API
		// interprets it.
		this.search = search;
		api = new DocumentApiImpl();
	}
	@Override
	protected DocumentSearchResult doInBackground(Void... params) {
		DocumentSearchResult result = null;
		
		try {
			result = api.getDocumentSearchResult(search);
		} catch (HttpConnectException e) {
			// After publishing, control falls through to return the result, which is still null.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		
		return result;
	}

}
