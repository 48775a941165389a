/*
 * Fetches one page of the document list by passing flag, page, per_page, search and follow
 * straight to getDocumentList. It returns the DocumentListResult, or null after a connection
 * failure.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentListResult;

public class GetDocumentListTask extends BaseTask<Void, DocumentListResult> {	
	private int flag;
	private int page;
	private int per_page;
	private String search;
	private int follow;
	private DocumentApi api;
	
	/**
	 * Values are stored as given with no range check. For example, page 2 with per_page 20 is
	 * forwarded exactly as 2 and 20, so any paging rules are applied by the API.
	 */
	public GetDocumentListTask(int flag, int page, int per_page, String search, int follow){
		this.flag = flag;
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
			result = api.getDocumentList(flag, page, per_page, search, follow);
		} catch (HttpConnectException e) {
			// The failure is reported as progress, and the method falls through to return the
			// still-null result.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
	

}
