/*
 * Fetches the splc detail of the document with the given id and returns the
 * DocumentSplcDetailResult. An HTTP connection failure leads to a published exception and a null
 * result.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentSplcDetailResult;

public class GetDocumentSplcDetailTask extends BaseTask<Void, DocumentSplcDetailResult> {

	private String id;
	private DocumentApi api;
	
	
	
	public GetDocumentSplcDetailTask(String id) {
		super();
		this.id = id;
		// Each task owns a new DocumentApiImpl, created here.
		this.api = new DocumentApiImpl();
	}

	@Override
	protected DocumentSplcDetailResult doInBackground(Void... params) {
		DocumentSplcDetailResult result = null;
		try {
			result = api.getDocumentSplcDetail(id);
		} catch (HttpConnectException e) {
			// Only the message of the caught exception carries over into the published one.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
