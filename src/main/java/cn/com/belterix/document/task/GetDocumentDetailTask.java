/*
 * Loads one document's detail by id and gwId, forwarding operateType and flag as given. It returns
 * the DocumentDetailResult, or null if the connection failed.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentDetailResult;

public class GetDocumentDetailTask  extends BaseTask<Void, DocumentDetailResult>{
	
	private String id;
	private DocumentApi api;
	private int flag;
	private String operateType;
	private String gwId;
	
	public GetDocumentDetailTask(String id, String gwId, String operateType, int flag){
		this.id = id;
		this.gwId = gwId;
		this.operateType = operateType;
		this.flag = flag;
		// The API is created in the constructor, so it exists before doInBackground runs.
		api = new DocumentApiImpl();
	}
	
	@Override
	protected DocumentDetailResult doInBackground(Void... params) {
		DocumentDetailResult result = null;
		try {
			// Only HttpConnectException is caught; any other exception thrown by the call leaves
			// the method.
			result = api.getDocumentDetail(id, gwId, operateType, flag);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
