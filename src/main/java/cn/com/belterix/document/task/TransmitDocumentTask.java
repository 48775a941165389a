/*
 * Passes a document id, gwId and selectId to transmitDocument and returns its Boolean outcome;
 * null means the HTTP connection failed.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;

public class TransmitDocumentTask  extends BaseTask<Void, Boolean>{
	
	private String id;
	private String gwId;
	private String selectId;
	private DocumentApi api;
	
	
	
	public TransmitDocumentTask(String id, String gwId, String selectId) {
		super();
		this.id = id;
		this.gwId = gwId;
		this.selectId = selectId;
		this.api = new DocumentApiImpl();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Starts as null and keeps that value if the call throws, so callers see three states:
		// true, false or null.
		Boolean result = null;
		
		try {
			result = api.transmitDocument(id, gwId, selectId);
		} catch (HttpConnectException e) {
			// The published exception is a new one built from the caught message only.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		
		return result;
	}
}
