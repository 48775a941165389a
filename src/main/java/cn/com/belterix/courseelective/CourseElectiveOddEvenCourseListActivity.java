/*
 * Lists the courses that can be paired with one course passed in through the intent, and saves the
 * chosen pairing. onCreate reads the "CourseBean" and "termId" extras and picks a tip text. It
 * then wires the top button and the adapter's item buttons to saveSelectBindingCourse and starts
 * getBindingCourse. Both requests run on AsyncTask's thread pool, share one loading window, and
 * replace any running task of the same kind. On success each request first checks the server's
 * selection time window and closes the screen when it has passed. A successful save notifies
 * observers and closes, while one specific server message opens a confirm dialog that resubmits
 * with force set to "force".
 */
package cn.com.belterix.courseelective;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.ActivityManager;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.courseelective.adapter.CourseListAdapter;
import cn.com.belterix.courseelective.api.CourseElectiveApiImpl;
import cn.com.belterix.courseelective.bean.BaseResult;
import cn.com.belterix.courseelective.bean.CourseBean;
import cn.com.belterix.courseelective.bean.CourseBindingListResult;
import cn.com.belterix.courseelective.utils.CourseElectiveHelper;
import cn.com.belterix.courseelective.widget.CourseElectiveConfirmDialog;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单双周绑定课程选择界面
 */
public class CourseElectiveOddEvenCourseListActivity extends BaseActivity {

	@Bind(R.id.widget_header_back) RotateImageView headerBack;
	@Bind(R.id.widget_header_title) TextView tvTitle;
	@Bind(R.id.tv_op) TextView tvOp;
	
	@Bind(R.id.divider) View divider;
	
	@Bind(R.id.tv_tip) TextView tvTip;
	@Bind(R.id.lv_course) ListView lvCourse;
	@Bind(R.id.view_empty) View view_empty;
	
	private LoadingWindow mLoading;
	private Activity ctx;
	private AppContext appContext;
	private Resources res;
	/**
	 * The adapter is handed this list; it is cleared and refilled on every load, and the top
	 * button scans it to find the course to pair.
	 */
	private List<CourseBean> courseList = new ArrayList<CourseBean>();
	private CourseListAdapter courseAdapter;
	private String serverTime;
	private CourseBean courseBean;
	private String termId;
	/**
	 * Stays -1 until onCreate picks one of two tip strings; the save handler shows it again for
	 * one specific server message.
	 */
	private int tipResId = -1;
	
	private CourseElectiveApiImpl api = new CourseElectiveApiImpl();
	
	private BaseTask<Void, CourseBindingListResult> getBindingCourseTask;
	private BaseTask<Void, BaseResult> saveSelectBindingCourseTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// tintColor is inherited from BaseActivity and is set before the layout is inflated.
		tintColor = getResources().getColor(R.color.courseelective_color);
		setContentView(R.layout.course_elective_odd_even_course_list_layout);
		// Must follow setContentView so the generated ViewBinder can find the views; otherwise the
		// fields used below would not be bound.
		ButterKnife.bind(this);
		
		ctx = this;
		appContext = AppContext.getInstance();
		res = getResources();

		Bundle datas = getIntent().getExtras();
		if (datas != null) {
			courseBean = (CourseBean) datas.get("CourseBean");
			termId = datas.getString("termId");
		} else {
			// Without extras there is nothing to load, so the activity finishes and returns before
			// any view setup.
			finish();
			return;
		}
		
		initHeader(savedInstanceState);
		
		// Course property 1 selects the first tip string; any other value selects the second.
		if (courseBean.getCourseProperty() == 1) {
			tipResId = R.string.odd_even_course_tip;
		} else {
			tipResId = R.string.odd_even_course_tip2;
		}
		
		tvTip.setText(tipResId);
		
		tvOp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request string is "<this course id>;" plus, only when exactly one listed
				// course has status 4 or 2, that course's id. For example, with statuses [2, 1, 3]
				// the first course's id is appended, giving "A;B", while with no match or two
				// matches only "A;" is sent.
				StringBuilder sb = new StringBuilder();
				sb.append(courseBean.getCourseId() + ";");
				
				int count = 0;
				CourseBean singleBean = null;
				for(CourseBean bean : courseList) {
					int status = bean.getStatus();
					if(status == 4 || status == 2) {
						count++;
						singleBean = bean;
					}
				}
				
				if(count == 1 && singleBean != null) {
					sb.append(singleBean.getCourseId());
				}
				saveSelectBindingCourse(sb.toString(), "");
			}
		});
		
		courseAdapter = new CourseListAdapter(ctx);
		courseAdapter.setListener(new CourseListAdapter.Listener() {
			@Override
			public void onItemClick(CourseBean bean) {
				
			}
			
			@Override
			public void onOpBtnClick(CourseBean bean) {
				// An item button sends the pair "<this course id>;<tapped course id>" directly,
				// whatever the tapped course's status.
				String courseIds = courseBean.getCourseId() + ";";
				String courseId = bean.getCourseId();
				saveSelectBindingCourse(courseIds + courseId, "");
			}
		});
		lvCourse.setAdapter(courseAdapter);
		
		getBindingCourse();
	}
	
	private void initHeader(Bundle savedInstanceState) {
		tvTitle.setText(R.string.add_odd_even_course_title);
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	// 显示进度条
	private void showLoadingDialog() {
		if(mLoading == null) {
			// Creates the LoadingWindow once, attached to the decor view, and reuses it for every
			// later request.
			mLoading = new LoadingWindow(this, getWindow().getDecorView());
		}
		mLoading.show();
	}

	// 隐藏进度条
	private void hideLoadingDialog() {
		if(mLoading != null) {
			mLoading.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity, and the key event is still passed on to super.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 获取单双周课程选择信息
	 */
	private void getBindingCourse() {
		showLoadingDialog();
		
		// 先关闭任务
		if (getBindingCourseTask != null && getBindingCourseTask.getStatus() == AsyncTask.Status.RUNNING) {
			getBindingCourseTask.cancel(true);
		}
		getBindingCourseTask = new BaseTask<Void, CourseBindingListResult>() {
			@Override
			protected CourseBindingListResult doInBackground(Void... params) {
				CourseBindingListResult result = null;
				try {
					result = api.getBindingCourse(courseBean.getCourseId(), termId);
				} catch (Exception e) {
					// Errors are not thrown; they are published as an HttpConnectException, and
					// doInBackground then returns null.
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		};
		getBindingCourseTask.setTaskListener(new BaseTask.TaskListener<CourseBindingListResult>() {
			@Override
			public void onSuccess(CourseBindingListResult result) {
				hideLoadingDialog();
				
				// serverTime is kept so it can be passed to the adapter with the list.
				serverTime = result.getServerTime();
				// The time window is checked before isSuccess, so an expired window closes the
				// screen even if the result also reports failure.
				if(CourseElectiveHelper.isOverTime(result.getStartTime(), result.getEndTime(), result.getServerTime())) {
					FoxToast.showException(ctx, "\u9009\u8bfe\u5df2\u7ecf\u7ed3\u675f\u4e86\uff01", Toast.LENGTH_SHORT);
					finish();
				}else {
					if (result.isSuccess()) {
						List<CourseBean> list = result.getData();
						
						// The divider and tip become visible only after a successful load.
						divider.setVisibility(View.VISIBLE);
						tvTip.setVisibility(View.VISIBLE);
						
						courseList.clear();
						if (!CollectionUtils.isEmpty(list)) {
							courseList.addAll(list);
							lvCourse.setVisibility(View.VISIBLE);
							view_empty.setVisibility(View.GONE);
						} else {
							view_empty.setVisibility(View.VISIBLE);
							lvCourse.setVisibility(View.GONE);
						}
						// A switchNumber of 1 hides student counts; no branch here turns them back
						// on.
						if(result.getSwitchNumber() == 1)
							courseAdapter.showStuNum(false);
						// setList runs for empty results too, so an empty response clears the rows
						// shown by the adapter.
						courseAdapter.setList(courseList, serverTime);
					} else {
						FoxToast.showException(appContext, result.getMessage(), Toast.LENGTH_SHORT);
					}
				}
			}
			
			@Override
			public void onFailed(HttpConnectException exception) {
				hideLoadingDialog();
				FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
		});
		getBindingCourseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 保存单双周选择课程
	 * 
	 * @param courseId 课程ID, 用;隔开
	 * @param force 是否强迫修课
	 */
	private void saveSelectBindingCourse(final String courseId, final String force) {
		// courseId is the semicolon-separated pair built by the callers; force is "" on the first
		// attempt.
		showLoadingDialog();
		
		if (saveSelectBindingCourseTask != null && saveSelectBindingCourseTask.getStatus() == AsyncTask.Status.RUNNING) {
			saveSelectBindingCourseTask.cancel(true);
		}
		saveSelectBindingCourseTask = new BaseTask<Void, BaseResult>() {
			@Override
			protected BaseResult doInBackground(Void... params) {
				BaseResult result = null;
				try {
					result = api.saveSelectBindingCourse(courseId, force, termId);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		};
		saveSelectBindingCourseTask.setTaskListener(new BaseTask.TaskListener<BaseResult>() {
			@Override
			public void onSuccess(BaseResult result) {
				hideLoadingDialog();
				// As with loading, an expired selection window takes priority over the save
				// result.
				if(CourseElectiveHelper.isOverTime(result.getStartTime(), result.getEndTime(), result.getServerTime())) {
					FoxToast.showException(ctx, "\u9009\u8bfe\u5df2\u7ecf\u7ed3\u675f\u4e86\uff01", Toast.LENGTH_SHORT);
					finish();
				}else {
					if (result.isSuccess()) {
						FoxToast.showToast(appContext, R.string.elective_course_select_success, Toast.LENGTH_SHORT);
						
						// 通知观察者
						Message msg = new Message();
						msg.what = MsgObservable.TYPE_COURSE_ELECTIVE_CHECK;
						MsgObservable.getInstance().notifyMsgObservers(msg);
						
						finish();
					} else {
						String msg = result.getMessage();
						// For this message the tip chosen in onCreate is shown instead of the raw
						// server text.
						if("\u53c2\u6570\u4f20\u9012\u6709\u8bef".equals(msg)) {
							FoxToast.showException(appContext, tipResId, Toast.LENGTH_SHORT);
						}else if("\u5176\u4ed6\u5b66\u671f\u5df2\u9009\u4fee\u8be5\u8bfe".equals(msg)) {
							// For this message the user can confirm a retry; the negative button
							// is given no listener.
							final CourseElectiveConfirmDialog foxConfirmDialog = new CourseElectiveConfirmDialog(ctx, 
									R.string.notice_msg, R.string.elective_whether_force_choose);
							foxConfirmDialog.setOnNegativeButtonClickListener(null);
							foxConfirmDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The retry reuses the same course id string and passes
									// "force" as the force argument, then the dialog is hidden.
									saveSelectBindingCourse(courseId, "force");
									foxConfirmDialog.hide();
								}
							});
							foxConfirmDialog.show();
						} else {
							// Any other failure message is shown as the server sent it.
							FoxToast.showException(appContext, msg, Toast.LENGTH_SHORT);
						}
					}
				}
			}
			
			@Override
			public void onFailed(HttpConnectException exception) {
				hideLoadingDialog();
				FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
		});
		saveSelectBindingCourseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 清除返回堆栈, 关闭课程列表界面和当前界面
	 */
	private void clearBackStack() {
		// Closes CourseElectiveCourseListActivity through the shared ActivityManager, then
		// finishes this activity as well.
		ActivityManager manager = ActivityManager.getInstance();	
		manager.finishActivity(CourseElectiveCourseListActivity.class);
		
		finish();
	}

}
