/*
 * Retrieves the people list for the document with the given id through getDocumentLwSpPeople. It
 * returns a DocumentLwCheckPeopleResult, or null when the HTTP request fails.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentLwCheckPeopleResult;

public class GetDocumentLwSpPeopleTask extends BaseTask<Void, DocumentLwCheckPeopleResult>{

	private DocumentApi api = new DocumentApiImpl();
	private String id;
	
	
	public GetDocumentLwSpPeopleTask(String id) {
		super();
		this.id = id;
	}

	@Override
	protected DocumentLwCheckPeopleResult doInBackground(Void... params) {
		DocumentLwCheckPeopleResult result = null;
		
		try {
			// The id is passed on without any check, so a null id reaches the API as null.
			result = api.getDocumentLwSpPeople(id);
		} catch (HttpConnectException e) {
			// A new HttpConnectException with the same message is published rather than the caught
			// one.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
