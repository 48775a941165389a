/*
 * Runs a background job on a shared thread pool and reports to two optional listeners: a
 * FeedListener that shows and closes progress, and a TaskListener that receives the result or an
 * HttpConnectException. A progress update acts as an early exit that cancels the task and hands an
 * error, or a result with a status, straight to the listeners. A cancel-all signal from an
 * observable drops both listeners.
 */
package cn.com.belterix.clover.album.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class BaseTask<Input, Result> extends AsyncTask<Input, Object, Result>
		implements Observer{
	
	protected Context mContext;
	
	/**
	 * All tasks share one cached pool, so asyncExecute runs them in parallel, with threads created
	 * as needed.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();
	
	private FeedListener feedListener;
	public FeedListener getFeedListener() {
		return feedListener;
	}
	public BaseTask<Input, Result> setFeedListener(FeedListener feedListener) {
		this.feedListener = feedListener;
		return this;
	}
	
	private TaskListener<Result> taskListener;
	public TaskListener<Result> getTaskListener() {
		return taskListener;
	}
	public BaseTask<Input, Result> setTaskListener(TaskListener<Result> taskListener) {
		this.taskListener = taskListener;
		return this;
	}
	
	private boolean isCancelable = true;
	
	public BaseTask() {
		mContext = AppContext.getInstance();
	}
	
	@Deprecated
	public BaseTask(Context context){
		mContext = context;
	}
	
	@Override
	protected void onPreExecute() {
		if(feedListener != null) {
			feedListener.showProgress();
		}
	}
	@Override
	protected void onPostExecute(Result result) {
		if(feedListener != null) {
			feedListener.close();
		}
		if(taskListener != null) {
			if(result != null) {
				taskListener.onSuccess(result);
			} else {
				// status starts at 0, so a null result is normally reported as a failure. Only
				// after a progress update has parsed RESULT_OK ("-1") is a null result passed over
				// silently.
				if(status != -1) {
					taskListener.onFailed(new HttpConnectException(
							mContext.getString(R.string.warn_service_repose_isnull)));
				}
			}
		}
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		// Cancelling first keeps AsyncTask from calling onPostExecute when doInBackground later
		// returns, so the result is not delivered a second time.
		cancel(true);
		if(feedListener != null) {
			feedListener.close();
		}
		if(taskListener != null) {
			if(values[0] instanceof HttpConnectException){
				HttpConnectException exception = (HttpConnectException)values[0];
				// An exception without a cause is wrapped in a new one whose cause is the
				// original, so the listener always receives one with a cause.
				if(exception.getCause() == null) {
					exception = new HttpConnectException(exception.getMessage(), exception);
					taskListener.onFailed(exception);
				} else {
					taskListener.onFailed(exception);
				}
			} else {
				// values[0] is the result and values[1] the status code
				if (values.length > 1) {
					try {
						// If the cast or the parse fails here, the exception is swallowed and the
						// listener gets no callback at all.
						status = Integer.parseInt((String) values[1]);
						onPostExecute((Result) values[0]);
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	public static final String RESULT_OK = "-1";
	private int status;
	@Override
	public void update(Observable observable, Object data) {
		if(isCancelable && TaskManager.CANCEL_ALL == data) {
			cancelTask();
		}
	}
	
	public void cancelTask() {
		cancel(true);
		setFeedListener(null);
		setTaskListener(null);
	}
	
	protected abstract Result doInBackground(Input... params);
	
	public final AsyncTask<Input, Object, Result> asyncExecute(Input... params) {
	    return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}
	
	public interface TaskListener<Result> {
		
		public void onSuccess(Result result);
		
		public void onFailed(HttpConnectException httpEx);
		
	}
	
}
