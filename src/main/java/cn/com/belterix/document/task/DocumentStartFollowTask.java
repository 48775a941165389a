/*
 * Sends gwId and menuType to saveFollow and returns the DocumentOperateResult; null stands for a
 * failed connection.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentOperateResult;

public class DocumentStartFollowTask extends BaseTask<Void, DocumentOperateResult> {

	
	private String gwId;
	private int menuType;
	private DocumentApi api = new DocumentApiImpl();
	

	public DocumentStartFollowTask(String gwId, int menuType) {
		super();
		this.gwId = gwId;
		this.menuType = menuType;
	}


	@Override
	protected DocumentOperateResult doInBackground(Void... params) {
		DocumentOperateResult result = null;
		
		try {
			result = api.saveFollow(gwId, menuType);
		} catch (HttpConnectException e) {
			// The published exception is rebuilt from the message alone, so the original cause and
			// stack trace do not reach progress listeners.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
