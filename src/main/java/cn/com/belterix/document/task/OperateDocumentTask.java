/*
 * Submits an operation on a document, with id, gwId, leader, advice and status, through
 * operateDocument and returns the API's Boolean outcome.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;

public class OperateDocumentTask  extends BaseTask<Void, Boolean>{
	
	private String id;
	private String gwId;
	private String leader;
	private String advice;
	private int status;
	private DocumentApi api;
	
	public OperateDocumentTask(String id, String gwId, String leader,
			String advice, int status) {
		super();
		this.id = id;
		this.gwId = gwId;
		this.leader = leader;
		this.advice = advice;
		this.status = status;
		this.api = new DocumentApiImpl();
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		// A boxed Boolean, so the task can return null on a failed HTTP call as a third state
		// besides true and false.
		Boolean result = null;
		try {
			result = api.operateDocument(id, gwId, leader, advice, status);
		} catch (HttpConnectException e) {
			// Only the message survives into the published exception; the caught one's stack trace
			// is printed locally.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
