/*
 * Shows one list of elective courses passed in through fragment arguments and lets the user open,
 * select or cancel a course. The adapter's item click opens the detail screen. Its operation
 * button chooses, by course status and property, between the odd-even list screen, a direct select
 * request, and a confirm dialog that leads to one of two cancel requests. Each request runs as a
 * background task kept in its own field and shares one loading window. A reply is checked against
 * the election window before its success flag, and success refreshes the list.
 */
package cn.com.belterix.courseelective;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.courseelective.adapter.CourseListAdapter;
import cn.com.belterix.courseelective.api.CourseElectiveApiImpl;
import cn.com.belterix.courseelective.bean.BaseResult;
import cn.com.belterix.courseelective.bean.CourseBean;
import cn.com.belterix.courseelective.bean.CourseElectiveConstants;
import cn.com.belterix.courseelective.utils.CourseElectiveHelper;
import cn.com.belterix.courseelective.widget.CourseElectiveConfirmDialog;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Registers with MsgObservable in onCreate, so course check and uncheck messages sent elsewhere in
 * the app refresh this list.
 */
public class CourseElectiveCourseItemFragment extends BaseFragment implements Observer{
	@Bind(R.id.lv_course)
	IXListView lvCourse ;
	@Bind(R.id.view_empty)
	View view_empty ;

	/**
	 * Host activity captured in onCreate and used for dialogs, intents and the loading window, so
	 * those paths need onCreate to have run first.
	 */
	private Activity ctx ;
	private AppContext appContext;
	private CourseElectiveApiImpl api = new CourseElectiveApiImpl() ;

	/**
	 * Each field holds the latest task of one request kind. A new request of the same kind cancels
	 * a still-running one, and onDestroy cancels all three.
	 */
	private BaseTask<Void, BaseResult> saveSelectCourseTask ;
	private BaseTask<Void, BaseResult> cancelSelectCourseTask ;
	private BaseTask<Void, BaseResult> cancelSelectBindingCourseTask ;

	private List<CourseBean> courseLists ;
	private String termId;
	private String serverTime;
	/**
	 * Whether student counts are shown. The adapter reads it once in onCreateView, and each item
	 * click reads it again for the detail screen's showStuNum extra.
	 */
	private boolean show = true;
	private LoadingWindow mLoading ;

	/**
	 * Calling this after onCreateView changes only what later detail screens receive; the adapter
	 * has already been configured.
	 */
	public void showStuNum(boolean is_show){
		this.show = is_show;
	}

	/**
	 * Arguments are read back in onCreateView. The list is cast to Serializable, so at runtime it
	 * must be a serializable List implementation, or the cast throws ClassCastException.
	 */
	public  static  CourseElectiveCourseItemFragment newInstance(List<CourseBean> courseList,String termId,String serverTime){
		CourseElectiveCourseItemFragment fragment = new CourseElectiveCourseItemFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("courseList", (Serializable) courseList);
		bundle.putString("termId",termId);
		bundle.putString("serverTime",serverTime);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity() ;
		appContext = AppContext.getInstance();
		MsgObservable.getInstance().addObserver(this);
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.item_course_list,null);
		// A fragment created without newInstance has no arguments, so courseLists, termId and
		// serverTime stay null.
		Bundle bundle = getArguments();
		if(bundle != null){
			courseLists = (List<CourseBean>) bundle.getSerializable("courseList");
			termId = bundle.getString("termId");
			serverTime = bundle.getString("serverTime");
		}
		CourseListAdapter courseAdapter = new CourseListAdapter(ctx) ;
		courseAdapter.setListener(new CourseListAdapter.Listener() {
			@Override
			public void onItemClick(CourseBean item) {
				Intent intent = new Intent(ctx,CourseElectiveCourseDetailActivity.class);
				intent.putExtra("CourseBean", item) ;
				intent.putExtra("termId", termId);
				intent.putExtra("showStuNum",show);
				startActivity(intent);
			}

			@Override
			public void onOpBtnClick(final CourseBean item) {
				CourseElectiveConfirmDialog dialog;
				int status = item.getStatus();
				int property = item.getCourseProperty() ;
				// Course property 1 or 2 marks an odd-even course. It takes the separate flows
				// below only while CourseElectiveConstants.oddFlag is true; otherwise it is
				// handled like a normal course.
				boolean isOddEven = property == 2 || property == 1 ;
				// Any status other than 1 or 4 makes the button do nothing.
				if(status ==1){//1:选课；4：已选
					// Selection of an odd-even course is handed to
					// CourseElectiveOddEvenCourseListActivity instead of sending a request from
					// here.
					if(isOddEven && CourseElectiveConstants.oddFlag){
						Intent intent = new Intent(ctx,CourseElectiveOddEvenCourseListActivity.class);
						intent.putExtra("CourseBean", item) ;
						intent.putExtra("termId", termId);
						startActivity(intent);
					} else {
						saveSelectCourse(item, "");
					}

				} else if(status == 4) {
					if(isOddEven && CourseElectiveConstants.oddFlag){
						// An odd-even course is cancelled through the binding-cancel request, and
						// a normal course through the plain cancel request below. Both wait for
						// the dialog's positive button; the negative button only closes the
						// dialog.
						dialog = new CourseElectiveConfirmDialog(ctx, R.string.sys_exit_title, R.string.cancel_odd_even_course_tip);
						dialog.setPositiveButtonText("取消课程");
						dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cancelSelectBindingCourse(item) ;
							}
						});
						dialog.setOnNegativeButtonClickListener(null) ;
						dialog.setNegativeButtonText("关闭");
						dialog.show();
					}else {
						dialog = new CourseElectiveConfirmDialog(ctx, R.string.sys_exit_title, R.string.cancel_normal_course_tip);
						dialog.setPositiveButtonText("取消课程");
						dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cancelSelectCourse(item) ;
							}
						});
						dialog.setOnNegativeButtonClickListener(null) ;
						dialog.setNegativeButtonText("关闭");
						dialog.show();
					}
				}

			}
		}) ;
		lvCourse.setAdapter(courseAdapter);
		// Pull-to-refresh delegates to the host activity, so this fragment must be hosted by
		// CourseElectiveCourseListActivity or the cast throws ClassCastException.
		lvCourse.setPullRefreshEnable(new IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				((CourseElectiveCourseListActivity) getActivity()).refreshData();
			}
		});
		// A null or empty list swaps in the placeholder, but the adapter still receives the same
		// list below.
		if(CollectionUtils.isEmpty(courseLists)){
			view_empty.setVisibility(View.VISIBLE);
			lvCourse.setVisibility(View.GONE);
		}else{
			view_empty.setVisibility(View.GONE);
			lvCourse.setVisibility(View.VISIBLE);
		}
		courseAdapter.setList(courseLists, serverTime);
		courseAdapter.showStuNum(show);
		lvCourse.NotRefreshAtBegin();
		return view;
	}

	/**
	 * Public hooks that let the host start and stop the list's refresh indicator.
	 */
	public void startRefresh(){
		lvCourse.startRefresh();
	}

	public void stopRefresh(){
		lvCourse.stopRefresh();
	}

	/**
	 * Sends a select request for the course in termId. The first try passes an empty force value.
	 * If the server then replies with the taken-in-another-term message and the user confirms,
	 * this method runs again with "force". For example, call one with "" fails, the user taps the
	 * positive button, and call two sends "force".
	 */
	private void saveSelectCourse(final CourseBean course, final String force){
		showLoadingDialog() ;
		// Cancels a still-running select so that this field only refers to the newest request; the
		// loading window has already been shown for it.
		if(saveSelectCourseTask != null && saveSelectCourseTask.getStatus() == AsyncTask.Status.RUNNING){
			saveSelectCourseTask.cancel(true);
		}

		saveSelectCourseTask = new BaseTask<Void, BaseResult>() {

			@Override
			protected BaseResult doInBackground(Void... params) {
				BaseResult result = null ;
				try {
					result = api.saveSelectCourse(course.getCourseId(), force, termId);
				} catch (Exception e) {
					// Any exception is published as an HttpConnectException, and the task then
					// returns null.
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		} ;
		saveSelectCourseTask.setTaskListener(new BaseTask.TaskListener<BaseResult>() {
			@Override
			public void onSuccess(BaseResult result) {
				hideLoadingDialog() ;
				// The election window is checked before isSuccess. Once the window has closed, the
				// user is told the election ended and the list refreshes, whatever the success
				// flag says.
				if(CourseElectiveHelper.isOverTime(result.getStartTime(), result.getEndTime(), result.getServerTime())){
					FoxToast.showException(ctx, "选课已经结束了！", Toast.LENGTH_SHORT);
					lvCourse.startRefresh() ;
				}else {
					if(result.isSuccess()) {
						FoxToast.showToast(appContext, R.string.elective_course_select_success, Toast.LENGTH_SHORT);
						lvCourse.startRefresh() ;
					} else {
						String msg = result.getMessage() ;
						// Only this exact server message offers a forced retry; any other failure
						// message is shown as it stands.
						if("其他学期已选修该课".equals(msg)) {
							final CourseElectiveConfirmDialog foxConfirmDialog  = new CourseElectiveConfirmDialog(ctx, R.string.notice_msg, R.string.elective_whether_force_choose);
							foxConfirmDialog.setOnNegativeButtonClickListener(null) ;
							foxConfirmDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									saveSelectCourse(course, "force") ;
									foxConfirmDialog.hide();
								}
							}) ;
							foxConfirmDialog.show() ;
						}else {
							FoxToast.showException(appContext, msg, Toast.LENGTH_SHORT);
						}

					}
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				hideLoadingDialog() ;
				// A network failure only informs the user; the list is not refreshed.
				FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
		}) ;
		saveSelectCourseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Follows the same pattern as saveSelectCourse but calls the plain cancel request and offers
	 * no forced retry; every failure message is shown directly.
	 */
	private void cancelSelectCourse(final CourseBean course){
		showLoadingDialog() ;
		if(cancelSelectCourseTask != null && cancelSelectCourseTask.getStatus() == AsyncTask.Status.RUNNING){
			cancelSelectCourseTask.cancel(true);
		}

		cancelSelectCourseTask = new BaseTask<Void, BaseResult>() {

			@Override
			protected BaseResult doInBackground(Void... params) {
				BaseResult result = null ;
				try {
					result = api.cancelSelectCourse(course.getCourseId(), termId);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		} ;
		cancelSelectCourseTask.setTaskListener(new BaseTask.TaskListener<BaseResult>() {
			@Override
			public void onSuccess(BaseResult result) {
				hideLoadingDialog() ;
				if(CourseElectiveHelper.isOverTime(result.getStartTime(), result.getEndTime(), result.getServerTime())){
					FoxToast.showException(ctx, "选课已经结束了！", Toast.LENGTH_SHORT);
					lvCourse.startRefresh() ;
				}else {
					if(result.isSuccess()) {
						FoxToast.showToast(appContext, R.string.elective_course_cancel_success, Toast.LENGTH_SHORT);
						lvCourse.startRefresh() ;
					}else{
						FoxToast.showException(appContext, result.getMessage(), Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				hideLoadingDialog() ;
				FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
		}) ;
		cancelSelectCourseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Cancel path for odd-even courses, reached from the confirm dialog in onOpBtnClick. It
	 * differs from cancelSelectCourse only in the API call it makes.
	 */
	private void cancelSelectBindingCourse(final CourseBean course){
		showLoadingDialog() ;
		if(cancelSelectBindingCourseTask != null && cancelSelectBindingCourseTask.getStatus() == AsyncTask.Status.RUNNING){
			cancelSelectBindingCourseTask.cancel(true);
		}

		cancelSelectBindingCourseTask = new BaseTask<Void, BaseResult>() {

			@Override
			protected BaseResult doInBackground(Void... params) {
				BaseResult result = null ;
				try {
					result = api.cancelSelectBindingCourse(course.getCourseId(), termId);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		} ;
		cancelSelectBindingCourseTask.setTaskListener(new BaseTask.TaskListener<BaseResult>() {
			@Override
			public void onSuccess(BaseResult result) {
				hideLoadingDialog() ;
				if(CourseElectiveHelper.isOverTime(result.getStartTime(), result.getEndTime(), result.getServerTime())){
					FoxToast.showException(ctx, "选课已经结束了！", Toast.LENGTH_SHORT);
					lvCourse.startRefresh() ;
				}else {
					if(result.isSuccess()) {
						FoxToast.showToast(appContext, R.string.elective_course_cancel_success, Toast.LENGTH_SHORT);
						lvCourse.startRefresh() ;
					}else{
						FoxToast.showException(appContext, result.getMessage(), Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				hideLoadingDialog() ;
				FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
		}) ;
		cancelSelectBindingCourseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Created lazily on the activity's decor view and then reused. The three request kinds share
	 * this one window, so a reply to any of them dismisses it.
	 */
	private void showLoadingDialog(){
		if(mLoading == null){
			mLoading = new LoadingWindow(ctx,ctx.getWindow().getDecorView()) ;
		}
		mLoading.show() ;
	}

	private void hideLoadingDialog(){
		if(mLoading != null) mLoading.dismiss();
	}

	@Override
	public void update(Observable observable, Object data) {
		if(data instanceof Message){
			Message msg = (Message) data;
			switch (msg.what) {
			case MsgObservable.TYPE_COURSE_ELECTIVE_UN_CHECK:
				lvCourse.startRefresh();
				break;
			case MsgObservable.TYPE_COURSE_ELECTIVE_CHECK:
				lvCourse.startRefresh();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops observing when the view goes away, because update touches lvCourse.
		MsgObservable.getInstance().deleteObserver(this);
	}

	@Override
	public void onDestroy() {
		// Cancels any outstanding requests and dismisses the loading window before the fragment is
		// destroyed.
		if(saveSelectCourseTask != null) saveSelectCourseTask.cancel(true);
		if(cancelSelectCourseTask != null) cancelSelectCourseTask.cancel(true);
		if(cancelSelectBindingCourseTask != null) cancelSelectBindingCourseTask.cancel(true);
		hideLoadingDialog();
		super.onDestroy();
	}
}
