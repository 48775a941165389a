/*
 * Calls overDocument with the document id, gwId and gwFileNo and returns the
 * DocumentOperateResult. It returns null after an HttpConnectException has been published as
 * progress.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentOperateResult;

public class OverDocumentTask extends BaseTask<Void, DocumentOperateResult> {

	private String id;
	private String gwId;
	private String gwFileNo;
	private DocumentApi api;
	
	
	/**
	 * All three strings are stored unchecked and forwarded to overDocument in the same order.
	 */
	public OverDocumentTask(String id, String gwId, String gwFileNo) {
		super();
		this.id = id;
		this.gwId = gwId;
		this.gwFileNo = gwFileNo;
		this.api = new DocumentApiImpl();
	}
	
	
	@Override
	protected DocumentOperateResult doInBackground(Void... arg0) {
		DocumentOperateResult result = null;
		try {
			result = api.overDocument(id, gwId, gwFileNo);
		} catch (HttpConnectException e) {
			// Published instead of rethrown, so the task still completes normally with a null
			// result.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
