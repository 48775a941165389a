/*
 * Fetches one page of the xw document list through getDocumentXwList, forwarding page, per_page
 * and follow. It returns the DocumentListResult, or null when the HTTP call fails.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentListResult;

public class GetDocumentXwListTask  extends BaseTask<Void, DocumentListResult> {
	
	
	private int page;
	private int per_page;
	private String search;
	private int follow;
	private DocumentApi api;
	
	public GetDocumentXwListTask(int page, int per_page, String search, int follow){
		this.page = page;
		this.per_page = per_page;
		this.search = search;
		this.follow = follow;
		api = new DocumentApiImpl();
	}
	@Override
	protected DocumentListResult doInBackground(Void... params) {
		DocumentListResult result = null;
		try {
			// The int arguments go in the order page, per_page, follow; swapping the first two
			// would silently request a different page with a different size.
			result = api.getDocumentXwList(page, per_page, follow);
		} catch (HttpConnectException e) {
			// The failure is published as a message-only copy, and result stays null.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
