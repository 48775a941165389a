/*
 * Runs one gwdj operation through the document API off the caller's thread, using the parameter
 * object given at construction. It returns the API's DocumentOperateResult, or null when the HTTP
 * call fails.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentGwdjOperateParams;
import cn.com.belterix.document.bean.DocumentOperateResult;

public class DocumentGwdjTask  extends BaseTask<Void, DocumentOperateResult>{

	private DocumentGwdjOperateParams p;
	private DocumentApi api = new DocumentApiImpl();
	
	public DocumentGwdjTask(DocumentGwdjOperateParams p){
		this.p = p; 
	}
	
	@Override
	protected DocumentOperateResult doInBackground(Void... params) {
		DocumentOperateResult result = null;
		try {
			// On HttpConnectException, a fresh exception holding only the message goes out through
			// publishProgress, and result stays null.
			result = api.gwdjOperate(p);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
