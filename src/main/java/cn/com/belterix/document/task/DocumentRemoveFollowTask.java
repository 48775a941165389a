/*
 * Asks the document API to remove the follow on the document identified by gwId under the given
 * menuType. It returns the API's result, or null after a failed HTTP call.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentOperateResult;

public class DocumentRemoveFollowTask  extends BaseTask<Void, DocumentOperateResult> {

	private String gwId;
	/**
	 * Passed unchanged to removeFollow; its meaning is set by the API, not checked here.
	 */
	private int menuType;
	private DocumentApi api = new DocumentApiImpl();
	
	
	public DocumentRemoveFollowTask(String gwId, int menuType) {
		super();
		this.gwId = gwId;
		this.menuType = menuType;
	}


	@Override
	protected DocumentOperateResult doInBackground(Void... params) {
		DocumentOperateResult result = null;
		
		try {
			result = api.removeFollow(gwId, menuType);
		} catch (HttpConnectException e) {
			// Only HttpConnectException is caught here. A new exception carrying just its message
			// is published, and null is returned.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
